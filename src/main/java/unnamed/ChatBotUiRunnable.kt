package unnamed

import com.appypie.chatbot.activity.ChatBotActivity

/** Kind 3 shows the chat bot screen's metered billing state. */
class ChatBotUiRunnable(private val activity: ChatBotActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 3) activity.showBillingState()
    }
}
