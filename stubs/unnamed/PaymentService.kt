// Stand-in for the payment service of a paid sign-up: it answers unpaid ("failed"); only a test's
// own call sets paid.
package unnamed

import com.kotlin.mNative.activity.login.model.UpdatePaymentStatusResponse

object PaymentService {
    @Volatile
    var paid = false

    fun updatePaymentStatus(email: String, done: (UpdatePaymentStatusResponse) -> Unit) =
        done(UpdatePaymentStatusResponse(if (paid) "success" else "failed"))
}

/** Stand-in for the payment gateways and the e-wallet: the wallet holds no balance unless a test's own call sets one, and pays nothing beyond it. */
object PaymentGatewayService {
    @Volatile
    var walletBalance = 0f

    fun paymentHome() = com.snappy.core.commonpayments.model.CorePaymentHomeResponse(listOf("USD"), listOf(
        com.snappy.core.commonpayments.model.CorePaymentTypeItem("wallet", "Wallet", walletBalance.toString()),
        com.snappy.core.commonpayments.model.CorePaymentTypeItem("card", "Card", null),
        com.snappy.core.commonpayments.model.CorePaymentTypeItem("cod", "COD", null)))

    /** "paid" when the wallet covers the amount, else "unpaid". */
    fun pay(amount: Float) = if (walletBalance >= amount) "paid" else "unpaid"
}
