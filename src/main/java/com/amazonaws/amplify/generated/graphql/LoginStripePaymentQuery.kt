/*
 * Wraps a Stripe token as the AppSync query "LoginStripePayment", passing it both as the second
 * argument and as the "token" variable. Data and LoginStripePayment hold the nullable status and
 * transaction id of the answer.
 */
package com.amazonaws.amplify.generated.graphql

import com.amazonaws.mobileconnectors.appsync.AppSyncQuery

/** Takes a card payment with its Stripe token. */
class LoginStripePaymentQuery(token: String) : AppSyncQuery("LoginStripePayment", token, mapOf("token" to token)) {
    class Data(private val loginStripePayment: LoginStripePayment?) {
        fun loginStripePayment() = loginStripePayment
    }

    class LoginStripePayment(private val status: String?, private val transaction_id: String?) {
        fun status() = status

        fun transaction_id() = transaction_id
    }
}
