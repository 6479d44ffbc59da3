package unnamed

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.appypie.chatbot.model.Model
import com.kotlin.AppyApplication
import com.snappy.core.database.entitiy.core.CoreUserInfo

/** Reads a chat bot step, by its position in the bot's template; shows the app's dialogs. */
object ChatMessageUtils {
    /** A message with an OK button (and a cancel one when [negative] is given); OK tells [listener] which fragment's dialog closed. */
    fun showAlertDialog(context: Context, fragId: Int, message: String, positive: String, negative: String?, listener: AlertDialogListener?, cancelable: Boolean) {
        AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
            .setPositiveButton(positive) { _, _ -> listener?.onDialogClosed(fragId) }
            .apply { negative?.let { setNegativeButton(it, null) } }.show()
    }

    /** A titled message with an OK button. */
    fun showAlertDialog(context: Context, title: String, message: String, positive: String) {
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(positive, null).show()
    }

    fun showMessage(fragment: Fragment, text: String) = showToast(fragment.requireContext(), text)

    fun manifestData(fragment: Fragment) = fragment.manifestData

    /** The signed-in user. */
    fun userInfo(fragment: Fragment): MutableLiveData<CoreUserInfo?> = (fragment.requireActivity().application as AppyApplication).userInfo

    fun showErrorDialog(context: Context, fragId: Int, message: String, positive: String) = showAlertDialog(context, fragId, message, positive, null, null, true)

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
