package unnamed

import com.appypie.chatbot.model.Model

/** Reads a chat bot step, by its position in the bot's template. */
object ChatMessageUtils {
    private fun step(model: Model?, position: String) = model?.template?.get(position) as? Map<*, *>

    private fun data(model: Model?, position: String) = step(model, position)?.get("data") as? Map<*, *>

    fun getResponseText(model: Model?, position: String, botName: String) =
        data(model, position)?.get("responseText")?.toString().orEmpty().replace("{{bot_name}}", botName)

    /** The step's type, such as "Text" or "Get Name". */
    fun getStepInfo(model: Model?, position: String, botName: String) = step(model, position)?.get("type")?.toString().orEmpty()

    fun getNextPosition(model: Model?, position: String, botName: String) = data(model, position)?.get("next")?.toString().orEmpty()

    /** A step that has a response type expects the user's answer. */
    fun isInputExpected(model: Model?, position: String, botName: String) = data(model, position)?.containsKey("rtype") == true
}
