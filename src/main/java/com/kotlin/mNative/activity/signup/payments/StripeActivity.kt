/*
 * Takes card details and pays in two steps. Stripe turns the card into a token and hands it to
 * TokenCallback, and the token's id is then sent to the server in a LoginStripePayment query. The
 * pay button's click goes through a ClickDispatcher. binding is set in onCreate, and the callback
 * reaches the views only through activity.binding, so a null binding skips its updates. Server
 * results are moved to the UI thread with runOnUiThread.
 */
package com.kotlin.mNative.activity.signup.payments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.stripe.android.ApiResultCallback
import com.stripe.android.model.Token
import com.stripe.android.view.CardInputWidget
import com.amazonaws.amplify.generated.graphql.LoginStripePaymentQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.google.gson.Gson
import unnamed.ClickDispatcher
import unnamed.ClientProvider
import unnamed.TaskRunnable
import unnamed.R

/** Pays by card through Stripe with the extra "publishableKey". */
class StripeActivity : AppCompatActivity() {
    class Binding(activity: StripeActivity) {
        val progressBar: View = activity.findViewById(R.id.stripe_progress)
        val cardInput: CardInputWidget = activity.findViewById(R.id.stripe_card)
        val formView: View = activity.findViewById(R.id.stripe_form)
        val status: TextView = activity.findViewById(R.id.stripe_status)
        val loaderView get() = progressBar
        val contentView get() = formView
    }

    /** Shows how the card token request ended, and the form again after a refusal. */
    class TokenCallback(private val activity: StripeActivity) : ApiResultCallback<Token> {
        /** With the card's token, asks the server (LoginStripePayment) to take the payment; its answer ends the screen. */
        override fun onSuccess(result: Token) {
            // While the payment request runs, the status shows the token id through the
            // card_accepted format string.
            activity.binding?.status?.text = activity.getString(R.string.card_accepted, result.id)
            ClientProvider.getAppSyncClient(activity).query(LoginStripePaymentQuery(result.id)).enqueue(object : GraphQLCall.Callback {
                // The answer is parsed into LoginStripePaymentQuery.Data and handed to a
                // TaskRunnable on the UI thread.
                override fun onResponse(data: String) =
                    activity.runOnUiThread(TaskRunnable(6, activity, Gson().fromJson(data, LoginStripePaymentQuery.Data::class.java)))

                // A failed payment request goes through the same onError as a refused card, so the
                // form shows again with the error message.
                override fun onFailure(e: Exception) = activity.runOnUiThread { onError(e) }
            })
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
