// Stand-in for the payment service of a paid sign-up: it answers unpaid ("failed"); only a test's
// own call sets paid.
package unnamed

import com.kotlin.mNative.activity.login.model.UpdatePaymentStatusResponse
import com.snappy.core.commonpayments.fragment.gatewaylisting.model.CoreWalletPaymentModel
import com.snappy.core.commonpayments.model.CorePaymentHomeResponse

object PaymentService {
    @Volatile
    var paid = false

    fun updatePaymentStatus(email: String, done: (UpdatePaymentStatusResponse) -> Unit) =
        done(UpdatePaymentStatusResponse(if (paid) "success" else "failed"))
}

/**
 * Stand-in for the payment gateways and the e-wallet: the page's answer gives the currencies and ways to pay, this holds
 * the wallet's balance, none unless a test's own call sets one. Only the wallet pays, from that balance.
 */
object PaymentGatewayService {
    @Volatile
    var walletBalance = 0f

    /** The page's ways to pay, the wallet's with the balance held here. */
    fun paymentHome(page: CorePaymentHomeResponse) = CorePaymentHomeResponse(page.walletCurrencies.orEmpty(),
        page.items.orEmpty().map { if (it.paymentType == "wallet") it.copy(balanceAmount = walletBalance.toString()) else it })

    /** "paid" when the way is the wallet and its balance covers the amount, which it then takes; any other way "unpaid". */
    fun pay(model: CoreWalletPaymentModel): String {
        if (model.item.paymentType != "wallet" || walletBalance < model.amount) return "unpaid"
        walletBalance -= model.amount
        return "paid"
    }
}
