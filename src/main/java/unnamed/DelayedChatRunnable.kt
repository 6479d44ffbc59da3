/*
 * For kind 1, this gets the step info for the chat bot's position and runs a ChatBotTaskRunnable
 * with it on the calling thread; any other kind does nothing.
 */
package unnamed

import com.appypie.chatbot.activity.ChatBotActivity
import com.appypie.chatbot.model.Model

/** Kind 1 shows the chat bot's step at [position]. */
class DelayedChatRunnable(private val kind: Int, private val activity: ChatBotActivity, private val model: Model?, private val position: String) : Runnable {
    override fun run() {
        if (kind == 1) ChatBotTaskRunnable(activity, model, ChatMessageUtils.getStepInfo(model, position, activity.botName), position).run()
    }
}
