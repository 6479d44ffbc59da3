/*
 * Adapts a Kotlin callback to a Play services OnSuccessListener, passing the task result straight
 * through; both kind branches call the callback the same way.
 */
package unnamed

import com.appypie.livechat.activity.LiveChatActivity
import com.google.android.gms.tasks.OnSuccessListener

internal class TaskSuccessListener(
    private val kind: Int,
    private val callback: (Any?) -> Unit
) : OnSuccessListener<Any> {
    override fun onSuccess(result: Any?) {
        when (kind) {
            1 -> {
                val tag = LiveChatActivity.TAG
                callback(result)
            }
            else -> callback(result)
        }
    }
}
