package com.kotlin.mNative.activity.login.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.kotlin.mNative.activity.login.model.LoginResponse
import com.kotlin.mNative.activity.login.model.UpdatePaymentStatusResponse
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.signup.view.SignUpActivity
import com.snappy.core.database.entitiy.core.CoreUserInfo
import unnamed.ChangeObserver
import unnamed.PaymentService
import unnamed.R
import unnamed.showToast

/**
 * A plain login: the e-mail given becomes the signed-in user. Sign-up opens its own screen, or, when
 * the settings ask for a paid sign-up, pays first and then logs in or awaits approval.
 */
class LoginActivity : AppCompatActivity() {
    /** How the login goes on: the step it is at. */
    class LoginHelper {
        var state = "email"

        fun valueFor(state: String) = if (state == "email") "1" else "2"
    }

    class LoginViewModel : ViewModel() {
        val helper = LoginHelper()
        val loggedIn = MutableLiveData<CoreUserInfo>()

        /** Logs the user in, through the advanced or the old login. */
        fun loginUser(mail: String, password: String, state: String, flavour: String) = loggedIn.postValue(CoreUserInfo(mail, mail))
    }

    private val email get() = findViewById<EditText>(R.id.login_email).text.toString()
    val loginPassword get() = findViewById<EditText>(R.id.login_password).text.toString()
    val loginResponse get() = LoginResponse(email)
    private val paymentStatus = MutableLiveData<UpdatePaymentStatusResponse>()

    fun baseData() = (application as AppyApplication).manifestData

    fun loginViewModel() = ViewModelProvider(this).get(LoginViewModel::class.java)

    /** A paid sign-up whose account still needs approval. */
    fun handlePaymentSuccess() {
        showToast(this, baseData().getLanguageValue("account_pending_approval", "Your account is waiting for approval"))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        loginViewModel().loggedIn.observe(this) {
            (application as AppyApplication).userInfo.value = it
            setResult(Activity.RESULT_OK)
            finish()
        }
        paymentStatus.observe(this, ChangeObserver(this, 7))
        findViewById<View>(R.id.login_sign_up).setOnClickListener {
            if (baseData().loginfield?.loginSetting?.paidSignup == 1) {
                if (email.isNotBlank()) PaymentService.updatePaymentStatus(email) { paymentStatus.value = it }
            } else {
                startActivity(Intent(this, SignUpActivity::class.java))
                finish()
            }
        }
        findViewById<View>(R.id.login_button).setOnClickListener {
            if (email.isNotBlank()) loginViewModel().loginUser(email, loginPassword, loginViewModel().helper.state, "old")
        }
    }

    companion object {
        /** Opens the login for the fragment, which gets its result under [requestCode]. */
        fun launch(requestCode: Int, extras: Bundle?, fragment: Fragment) =
            fragment.startActivityForResult(Intent(fragment.requireContext(), LoginActivity::class.java).putExtras(extras ?: Bundle()), requestCode)
    }
}
