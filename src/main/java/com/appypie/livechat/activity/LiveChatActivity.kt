/*
 * Shows one chat room by placing a ChatFragment, given the room id and user id, in the activity's
 * container. It also sends typed messages to the room. A send serialises a FireBaseChatModel with
 * Gson, posts it as an AppSync mutation, and turns the callback into a Play services Task. Only on
 * success does that Task clear the input and run LiveChatRefreshLambda; a failure leaves the text
 * in place.
 */
package com.appypie.livechat.activity

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.amazonaws.mobileconnectors.appsync.AppSyncQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.Gson
import com.kotlin.mNative.activity.home.fragments.pages.chatroom.model.FireBaseChatModel
import com.kotlin.mNative.activity.home.fragments.pages.chatroom.view.ChatFragment
import unnamed.ClientProvider
import unnamed.LiveChatRefreshLambda
import unnamed.R
import unnamed.TaskSuccessListener
import unnamed.guestUserId

/** Live chat in the room "chatRoomId" as the user "userId" (by default this device): the room's messages and a box to send one. */
class LiveChatActivity : AppCompatActivity() {
    var chatRoomId: String? = null
    var userId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_chat)
        chatRoomId = intent.getStringExtra("chatRoomId")
        userId = intent.getStringExtra("userId") ?: guestUserId()
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // one already placed.
        if (savedInstanceState == null) refreshChat(chatRoomId, userId)
        findViewById<android.view.View>(R.id.live_chat_send).setOnClickListener { send() }
    }

    /** Shows the room's messages anew. */
    fun refreshChat(roomId: String?, userId: String?) {
        val fragment = ChatFragment().apply { arguments = Bundle().apply { putString("pageIdentifier", roomId); putString("userId", userId) } }
        supportFragmentManager.beginTransaction().replace(R.id.live_chat_container, fragment).commit()
    }

    private fun send() {
        val input = findViewById<EditText>(R.id.live_chat_input)
        // Without a room id, or with blank text, nothing is sent.
        val room = chatRoomId ?: return
        if (input.text.isBlank()) return
        // The sender name is the localized "you" string, and no image or avatar is attached.
        val message = Gson().toJson(FireBaseChatModel(userId, input.text.toString(), getString(R.string.you), null, null))
        val sent = TaskCompletionSource<Void>()
        ClientProvider.getAppSyncClient(this).mutate(AppSyncQuery("GetChatMessages", room, mapOf("pageIdentifier" to room)), message)
            .enqueue(object : GraphQLCall.Callback {
                override fun onResponse(data: String) = sent.setResult(null)

                override fun onFailure(e: Exception) = sent.setException(e)
            })
        // Task listeners added without an executor run on the main thread, so clearing the field
        // here works whatever thread the callback used.
        sent.task.addOnSuccessListener(TaskSuccessListener(1) { input.text.clear() })
        sent.task.addOnSuccessListener(LiveChatRefreshLambda(this))
    }

    companion object {
        const val TAG = "LiveChatActivity"
    }
}
