/*
 * HandBinding is a ViewDataBinding with no generated code. Each property declared through bound()
 * marks the binding dirty and requests a rebind whenever it is assigned, and executeBindings
 * clears the flag and runs bindViews. ChatRowBinding looks up its views once, in its constructor,
 * and copies its properties into them in bindViews. The sender and receiver subclasses differ only
 * in which font and colour pair styles the bubble.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import kotlin.properties.Delegates

/** A hand-written binding: setting a variable asks for a rebind, which [bindViews] carries out. */
abstract class HandBinding(root: View) : ViewDataBinding(null, root, 0) {
    /**
     * Starts as true, so the first executePendingBindings binds even if no property has been set.
     */
    private var dirty = true

    /**
     * Delegates.observable fires on every assignment, including one that repeats the old value, so
     * each assignment requests a rebind.
     */
    protected fun <V> bound(initial: V) = Delegates.observable(initial) { _, _, _ ->
        dirty = true
        requestRebind()
    }

    protected abstract fun bindViews()

    final override fun executeBindings() {
        // Cleared before bindViews runs, so a property assigned inside bindViews marks the binding
        // dirty again and requests another pass.
        dirty = false
        bindViews()
    }

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings() = dirty

    /**
     * Variable ids are never accepted; all values come in through the Kotlin properties.
     */
    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
}

/** Hand-written binding of a chat row: the message, its author and avatar, its media, and the room's styles. */
abstract class ChatRowBinding(root: View) : HandBinding(root) {
    val ivMedia: ImageView = root.findViewById(R.id.iv_media)
    val messageContainer: View = root.findViewById(R.id.message_container)
    private val messageView: TextView = root.findViewById(R.id.message)
    private val nameView: TextView = root.findViewById(R.id.name)
    private val avatarView: ImageView = root.findViewById(R.id.avatar)

    var message: String by bound("")
    var name: String by bound("")
    var userImage: String? by bound(null)
    var imageUrl: String? by bound(null)
    /** The message's and the name's text sizes, in sp. */
    var styleText1: String? by bound(null)
    var styleText2: String? by bound(null)
    var styleColor: Int? by bound(null)

    /** The bubble's font family and colour. */
    protected abstract val bubbleFont: String?
    protected abstract val bubbleColor: Int?

    /** Empties the row. */
    fun clear() {
        message = ""
        name = ""
        userImage = null
        imageUrl = null
        ivMedia.setImageDrawable(null)
        avatarView.setImageDrawable(null)
        // Applies the emptied values at once instead of waiting for the scheduled rebind; the
        // style properties keep their values.
        executePendingBindings()
    }

    override fun bindViews() {
        messageView.text = message
        nameView.text = name
        // TextView.textSize takes sp, so "14" gives 14sp, while text that is not a number, such as
        // "large", leaves the size unchanged.
        styleText1?.toFloatOrNull()?.let { messageView.textSize = it }
        styleText2?.toFloatOrNull()?.let { nameView.textSize = it }
        // A null colour leaves whatever colour the text views already had.
        styleColor?.let {
            messageView.setTextColor(it)
            nameView.setTextColor(it)
        }
        bubbleColor?.let { messageContainer.setBackgroundColor(it) }
        messageView.fontName(bubbleFont)
        // Only the visibility of the media view is set here; the image itself is not loaded by
        // this binding.
        ivMedia.visibility = if (imageUrl.isValidUrl()) View.VISIBLE else View.GONE
        // Otherwise the avatar is cleared, so a reused row does not keep an earlier user's
        // picture.
        if (userImage.isValidUrl()) avatarView.imageFromUrl(userImage!!) else avatarView.setImageDrawable(null)
    }
}

class FragmentChatSenderLayoutBinding(root: View) : ChatRowBinding(root) {
    var primaryText: String? by bound(null)
    var primaryColor: Int? by bound(null)
    /**
     * Sender rows style the bubble with the primary font and colour.
     */
    override val bubbleFont get() = primaryText
    override val bubbleColor get() = primaryColor
}

/**
 * Receiver rows style the bubble with the secondary font and colour.
 */
class FragmentChatReceiverLayoutBinding(root: View) : ChatRowBinding(root) {
    var secondaryText: String? by bound(null)
    var secondaryColor: Int? by bound(null)
    override val bubbleFont get() = secondaryText
    override val bubbleColor get() = secondaryColor
}
