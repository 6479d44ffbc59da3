package com.kotlin.mNative.activity.login.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.signup.view.SignUpActivity
import com.snappy.core.database.entitiy.core.CoreUserInfo
import unnamed.R

/** A plain login: the e-mail given becomes the signed-in user; or a sign-up instead. */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<View>(R.id.login_sign_up).setOnClickListener { startActivity(Intent(this, SignUpActivity::class.java)); finish() }
        findViewById<View>(R.id.login_button).setOnClickListener {
            val email = findViewById<EditText>(R.id.login_email).text.toString()
            if (email.isNotBlank()) {
                (application as AppyApplication).userInfo.value = CoreUserInfo(email, email)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    companion object {
        /** Opens the login for the fragment, which gets its result under [requestCode]. */
        fun launch(requestCode: Int, extras: Bundle?, fragment: Fragment) =
            fragment.startActivityForResult(Intent(fragment.requireContext(), LoginActivity::class.java).putExtras(extras ?: Bundle()), requestCode)
    }
}
