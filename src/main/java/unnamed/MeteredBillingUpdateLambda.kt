/*
 * Logs a metered-billing reply; only the exact string "false" clears the activity's billing flag
 * and posts ChatBotUiRunnable code 3 to the UI thread.
 */
package unnamed

import android.util.Log
import com.appypie.chatbot.activity.ChatBotActivity

internal class MeteredBillingUpdateLambda(
    private val activity: ChatBotActivity
) : (String) -> Unit {
    override fun invoke(s: String) {
        Log.d(activity.tag, "sendMeteredBillingUpdate: $s")
        if (s == "false") {
            activity.meteredBillingActive = false
            activity.runOnUiThread(ChatBotUiRunnable(activity, 3))
        }
    }
}
