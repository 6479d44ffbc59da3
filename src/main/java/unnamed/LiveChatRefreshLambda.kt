/*
 * Ignores its argument and refreshes the activity's chat with the room and user ids current at
 * call time.
 */
package unnamed

import com.appypie.livechat.activity.LiveChatActivity

internal class LiveChatRefreshLambda(
    private val activity: LiveChatActivity
) : (Void?) -> Unit {
    override fun invoke(it: Void?) = activity.refreshChat(activity.chatRoomId, activity.userId)
}
