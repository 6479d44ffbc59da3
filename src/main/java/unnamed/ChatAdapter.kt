/*
 * Shows chat messages in a RecyclerView, using a sender row for messages whose id matches
 * currentUserId and a receiver row for all others. The adapter's fields hold the message list,
 * room styling and sender details, and each bind reads them when it runs; assigning them here
 * triggers no refresh. Both row types extend MessageViewHolder, so binding goes through one
 * abstract bind call, and taps on media pass the tapped message to the optional listener.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.catholicsaintsandfeastsy.R
import com.kotlin.mNative.activity.home.fragments.pages.chatroom.model.ChatRoomResponseModel
import com.kotlin.mNative.activity.home.fragments.pages.chatroom.model.FireBaseChatModel

/**
 * Chat adapter
 */
class ChatAdapter(
    val listener: ItemClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list counts as empty, so getItemCount returns 0.
     */
    var messages: List<FireBaseChatModel>? = null
    var chatRoom: ChatRoomResponseModel? = null
    var senderImage: String? = null
    var currentUserId: String = ""
    var senderName: String = ""

    override fun getItemCount(): Int {
        return messages?.size ?: 0
    }

    // 0 for messages sent by the current user, 1 for everyone else's
    override fun getItemViewType(position: Int): Int {
        // A position past the end of the list gives a null id, and null never equals the non-null
        // currentUserId, so such rows get type 1.
        val model = messages?.getOrNull(position)?.id
        return if (model.equals(currentUserId)) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast below holds because onCreateViewHolder only builds SenderViewHolder or
        // ReceiverViewHolder, and both extend MessageViewHolder.
        val model = messages?.getOrNull(position)
        (holder as MessageViewHolder).bind(model)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val binding: FragmentChatSenderLayoutBinding = parent inflate R.layout.fragment_chat_sender_layout
                SenderViewHolder(binding)
            }
            else -> {
                val binding: FragmentChatReceiverLayoutBinding = parent inflate R.layout.fragment_chat_receiver_layout
                ReceiverViewHolder(binding)
            }
        }
    }

    inner class ReceiverViewHolder(val binding: FragmentChatReceiverLayoutBinding)
        : MessageViewHolder(binding.root) {

        init {
            binding.ivMedia onClick {
                // While the holder is not bound, bindingAdapterPosition is -1, and getOrNull turns
                // that into a null message instead of throwing.
                listener?.onItemClick(messages?.getOrNull(bindingAdapterPosition))
            }

            binding.messageContainer.setOnLongClickListener(ReceiverLongClickListener(this@ChatAdapter, this))
        }

        override fun bind(model: FireBaseChatModel?) {

            // A null message clears the row's binding, so a recycled row keeps none of its old
            // content.
            if(model == null) {
                binding.clear()
                return
            }

            binding.message = model.text ?: ""
            binding.name = model.name ?: ""
            // For an "imageonly" message (any letter case) with imageuser set, the avatar comes
            // from imageuser and image becomes the media URL. Otherwise image is the avatar and
            // the row has no media.
            binding.userImage = when {
                model.text.equals("imageonly", true) && model.imageuser != null -> model.imageuser
                else -> model.image
            } ?: ""
            binding.imageUrl = when {
                model.text.equals("imageonly", true) && model.imageuser != null -> model.image ?: ""
                else -> null
            }

            // The media view loads only for a valid URL, so text messages leave it untouched.
            if(binding.imageUrl.isValidUrl()) binding.ivMedia.imageFromUrl(binding.imageUrl.orEmpty())

            // The room's content list is read by index: 0 and 1 as text styles and 2 as a color.
            // For receiver rows, secondaryChat gives the text style and color.
            binding.styleText1 = chatRoom?.styleAndNavigation?.content?.getOrNull(0)
            binding.styleText2 = chatRoom?.styleAndNavigation?.content?.getOrNull(1)
            binding.styleColor = chatRoom?.styleAndNavigation?.content?.getOrNull(2).parseColor()
            binding.secondaryText = chatRoom?.styleAndNavigation?.secondaryChat?.getOrNull(0)
            binding.secondaryColor = chatRoom?.styleAndNavigation?.secondaryChat?.getOrNull(1)?.parseColor()

            // Applies the bound values now rather than on the next frame, so the row is measured
            // with its content.
            binding.executePendingBindings()
        }
    }

    inner class SenderViewHolder(val binding: FragmentChatSenderLayoutBinding): MessageViewHolder(binding.root) {

        init {
            binding.ivMedia onClick {
                listener?.onItemClick(messages?.getOrNull(bindingAdapterPosition))
            }

            binding.messageContainer.setOnLongClickListener(SenderLongClickListener(this@ChatAdapter, this))
        }

        override fun bind(model: FireBaseChatModel?) {

            if(model == null) {
                binding.clear()
                return
            }

            binding.message = model.text ?: ""
            // Sent rows take their name and avatar from the adapter fields, not from the message.
            binding.name = senderName
            binding.userImage = senderImage
            binding.imageUrl = when {
                model.text.equals("imageonly", true) && model.imageuser != null -> model.image ?: ""
                else -> null
            }
            if(binding.imageUrl.isValidUrl()) binding.ivMedia.imageFromUrl(binding.imageUrl.orEmpty())
            binding.styleText1 = chatRoom?.styleAndNavigation?.content?.getOrNull(0)
            binding.styleText2 = chatRoom?.styleAndNavigation?.content?.getOrNull(1)
            binding.styleColor = chatRoom?.styleAndNavigation?.content?.getOrNull(2)?.parseColor()
            // primaryChat supplies the text style and color for sent rows.
            binding.primaryText = chatRoom?.styleAndNavigation?.primaryChat?.getOrNull(0)
            binding.primaryColor = chatRoom?.styleAndNavigation?.primaryChat?.getOrNull(1)?.parseColor()

            binding.executePendingBindings()
        }
    }

    abstract class MessageViewHolder(view: View): RecyclerView.ViewHolder(view) {

        abstract fun bind(model: FireBaseChatModel?)
    }

    interface ItemClickListener {
        fun onItemClick(model: FireBaseChatModel?)
    }
}
