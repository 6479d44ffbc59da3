package com.kotlin.mNative.activity.signup.payments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.stripe.android.ApiResultCallback
import com.stripe.android.model.Token
import com.stripe.android.view.CardInputWidget
import unnamed.ClickDispatcher
import unnamed.R

/** Pays by card through Stripe with the extra "publishableKey". */
class StripeActivity : AppCompatActivity() {
    class Binding(activity: StripeActivity) {
        val progressBar: View = activity.findViewById(R.id.stripe_progress)
        val cardInput: CardInputWidget = activity.findViewById(R.id.stripe_card)
        val formView: View = activity.findViewById(R.id.stripe_form)
        val status: TextView = activity.findViewById(R.id.stripe_status)
    }

    /** Shows how the card token request ended, and the form again after a refusal. */
    class TokenCallback(private val activity: StripeActivity) : ApiResultCallback<Token> {
        override fun onSuccess(result: Token) {
            activity.binding?.progressBar?.visibility = View.GONE
            activity.binding?.status?.text = activity.getString(R.string.card_accepted, result.id)
        }

        override fun onError(e: Exception) {
            activity.binding?.apply {
                progressBar.visibility = View.GONE
                formView.visibility = View.VISIBLE
                status.text = e.message
            }
        }
    }

    var binding: Binding? = null
    val publishableKey get() = intent.getStringExtra("publishableKey")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stripe)
        binding = Binding(this)
        findViewById<View>(R.id.stripe_pay).setOnClickListener(ClickDispatcher(this, 8))
    }
}
