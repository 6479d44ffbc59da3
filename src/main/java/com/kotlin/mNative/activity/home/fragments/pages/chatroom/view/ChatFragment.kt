/*
 * Shows a chat room's messages in a RecyclerView. The room's style comes from the "response"
 * argument or, without it, from a GetPageData query. Both queries go through load, which hands
 * each answer to a callback on the view's thread and then refreshes the whole adapter; failures
 * are dropped. The messages query runs once when the view is made and again on each local
 * "custom-forum-click" broadcast. The receiver for that broadcast is registered in onViewCreated
 * and unregistered in onDestroyView.
 */
package com.kotlin.mNative.activity.home.fragments.pages.chatroom.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.appsync.AppSyncQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kotlin.mNative.activity.home.fragments.pages.chatroom.model.ChatRoomResponseModel
import com.kotlin.mNative.activity.home.fragments.pages.chatroom.model.FireBaseChatModel
import com.snappy.core.extensions.getHomePage
import unnamed.ChatAdapter
import unnamed.ChatMessageUtils
import unnamed.ClientProvider
import unnamed.R
import unnamed.guestUserId
import unnamed.manifestData

/**
 * A chat room page: the room's messages (GetChatMessages) in the room's styles (the "response" given,
 * else GetPageData), the user's own ("userId", by default this device) apart from the others', shown
 * from "clickedPosition"; a "custom-forum-click" broadcast reloads the messages.
 */
class ChatFragment : Fragment(R.layout.fragment_chat), ChatAdapter.ItemClickListener {
    val adapter = ChatAdapter(this)
    private var refresh: BroadcastReceiver? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.chat_messages).adapter = adapter
        val room = requireArguments().getString("pageIdentifier").orEmpty()
        manifestData.getHomePage(room)?.let { requireActivity().title = it.label }
        // With no "userId" argument, the adapter gets the device's guest id.
        adapter.currentUserId = arguments?.getString("userId") ?: view.context.guestUserId()
        adapter.senderName = getString(R.string.you)
        adapter.senderImage = ChatMessageUtils.userInfo(this).value?.userProfileImage
        val list = view.findViewById<RecyclerView>(R.id.chat_messages)
        val given = arguments?.getParcelable<ChatRoomResponseModel>("response")
        // A room style passed in the arguments skips the GetPageData query.
        if (given != null) adapter.chatRoom = given else load("GetPageData", room) { adapter.chatRoom = Gson().fromJson(it, ChatRoomResponseModel::class.java) }
        val messages = {
            load("GetChatMessages", room) {
                adapter.messages = Gson().fromJson(it, object : TypeToken<List<FireBaseChatModel>>() {}.type)
                // Bundle.getInt gives 0 for a missing "clickedPosition", so the list then scrolls
                // to the top.
                list.scrollToPosition(arguments?.getInt("clickedPosition") ?: 0)
            }
        }
        messages()
        // Kept so that onDestroyView can unregister this same receiver; each new view registers
        // its own.
        refresh = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = messages()
        }.also { LocalBroadcastManager.getInstance(view.context).registerReceiver(it, IntentFilter("custom-forum-click")) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        refresh?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
    }

    private fun load(operation: String, room: String, show: (String) -> Unit) {
        ClientProvider.getAppSyncClient(requireContext()).query(AppSyncQuery(operation, room, mapOf("pageIdentifier" to room)))
            .enqueue(object : GraphQLCall.Callback {
                override fun onResponse(data: String) {
                    // view is null once the view is destroyed, so a late answer is dropped. post
                    // runs the parsing and the refresh on the main thread.
                    view?.post {
                        show(data)
                        adapter.notifyDataSetChanged()
                    }
                }

                // A failed query changes nothing, and the list keeps what it showed.
                override fun onFailure(e: Exception) {}
            })
    }

    /** Opens the message's media. */
    override fun onItemClick(model: FireBaseChatModel?) {
        // Only messages with an image open anything, as an ACTION_VIEW intent on that URI.
        model?.image?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }
}
