/*
 * Long-press listeners for chat message rows copy the message's text to the clipboard and confirm
 * with a short toast. Both find the message by the holder's current adapter position and share
 * copyMessage.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.Toast
import com.kotlin.mNative.activity.home.fragments.pages.chatroom.model.FireBaseChatModel

/** A long press on someone else's message copies its text. */
class ReceiverLongClickListener(private val adapter: ChatAdapter, private val holder: ChatAdapter.ReceiverViewHolder) : View.OnLongClickListener {
    /**
     * getOrNull covers NO_POSITION (-1) while the row is being removed, and ?. covers a null
     * message list; either leaves the press unhandled.
     */
    override fun onLongClick(view: View) = copyMessage(view, adapter.messages?.getOrNull(holder.bindingAdapterPosition))
}

/** A long press on one's own message copies its text. */
class SenderLongClickListener(private val adapter: ChatAdapter, private val holder: ChatAdapter.SenderViewHolder) : View.OnLongClickListener {
    override fun onLongClick(view: View) = copyMessage(view, adapter.messages?.getOrNull(holder.bindingAdapterPosition))
}

private fun copyMessage(view: View, model: FireBaseChatModel?): Boolean {
    // A message without text returns false, so the view's other long-press handling can still run.
    val text = model?.text ?: return false
    view.context.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("message", text))
    Toast.makeText(view.context, R.string.copied, Toast.LENGTH_SHORT).show()
    return true
}
