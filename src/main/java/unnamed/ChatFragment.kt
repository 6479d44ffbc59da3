package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.appsync.AppSyncQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kotlin.mNative.activity.home.fragments.pages.chatroom.model.ChatRoomResponseModel
import com.kotlin.mNative.activity.home.fragments.pages.chatroom.model.FireBaseChatModel

/** The app's anonymous chat user, this device. */
fun Context.guestUserId(): String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

/**
 * A chat room page: the room's messages (GetChatMessages) in the room's styles (GetPageData), the
 * user's own ("userId", by default this device) apart from the others'.
 */
class ChatFragment : Fragment(R.layout.fragment_chat), ChatAdapter.ItemClickListener {
    val adapter = ChatAdapter(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.chat_messages).adapter = adapter
        val room = requireArguments().getString("pageIdentifier").orEmpty()
        adapter.currentUserId = arguments?.getString("userId") ?: view.context.guestUserId()
        adapter.senderName = getString(R.string.you)
        load("GetPageData", room) { adapter.chatRoom = Gson().fromJson(it, ChatRoomResponseModel::class.java) }
        load("GetChatMessages", room) { adapter.messages = Gson().fromJson(it, object : TypeToken<List<FireBaseChatModel>>() {}.type) }
    }

    private fun load(operation: String, room: String, show: (String) -> Unit) {
        ClientProvider.getAppSyncClient(requireContext()).query(AppSyncQuery(operation, room, mapOf("pageIdentifier" to room)))
            .enqueue(object : GraphQLCall.Callback {
                override fun onResponse(data: String) {
                    view?.post {
                        show(data)
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun onFailure(e: Exception) {}
            })
    }

    /** Opens the message's media. */
    override fun onItemClick(model: FireBaseChatModel?) {
        model?.image?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }
}
