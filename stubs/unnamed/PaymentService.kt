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
