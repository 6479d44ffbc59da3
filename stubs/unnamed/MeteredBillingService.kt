// Stand-in for the metered billing service: every usage report is answered unpaid ("false").
package unnamed

object MeteredBillingService {
    fun sendMeteredBillingUpdate(callback: (String) -> Unit) = callback("false")
}
