/*
 * Creates an account from a name and an e-mail through SignUpViewModel, which a
 * LazyViewModelFactory builds with the Room user DAO. The button builds a CoreUserInfo and keeps
 * it in a local variable. When saveRecordData turns true, that same object becomes the app's
 * signed-in user and the activity finishes with RESULT_OK.
 */
package com.kotlin.mNative.activity.signup.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.signup.viewmodel.SignUpViewModel
import com.snappy.core.database.entitiy.core.CoreUserInfo
import com.snappy.core.database.roomdatabase.AppDatabase
import unnamed.LazyViewModelFactory
import unnamed.R

/** Signs a new user up with a name and e-mail; once kept, they are the signed-in user. */
class SignUpActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        val model = ViewModelProvider(this, LazyViewModelFactory { SignUpViewModel(AppDatabase.get(this).userInfoDao()) }).get(SignUpViewModel::class.java)
        val text = { id: Int -> findViewById<EditText>(id).text.toString() }
        // Both lambdas capture this variable. It stays null until a sign-up is sent, and it is
        // lost if the activity is recreated.
        var user: CoreUserInfo? = null
        model.saveRecordData.observe(this) { saved ->
            if (saved) {
                (application as AppyApplication).userInfo.value = user
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        findViewById<View>(R.id.sign_up_button).setOnClickListener {
            // A blank e-mail sends nothing, and the e-mail text fills two of the three arguments.
            if (text(R.id.sign_up_email).isNotBlank()) model.signUp(CoreUserInfo(text(R.id.sign_up_email), text(R.id.sign_up_name), text(R.id.sign_up_email)).also { user = it })
        }
    }
}
