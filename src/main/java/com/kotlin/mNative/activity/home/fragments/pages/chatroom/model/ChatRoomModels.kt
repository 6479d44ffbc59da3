package com.kotlin.mNative.activity.home.fragments.pages.chatroom.model

import unnamed.JsonParcelable
import unnamed.jsonCreator

/** A chat room page: its styles, each list holding texts and a colour. */
data class ChatRoomResponseModel(val styleAndNavigation: StyleAndNavigation?) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<ChatRoomResponseModel>()
    }
}

data class StyleAndNavigation(val content: List<String>?, val primaryChat: List<String>?, val secondaryChat: List<String>?)

/** A message: its author's id, name and avatar (image), or for "imageonly" messages the media (image) and the avatar (imageuser). */
data class FireBaseChatModel(val id: String?, val text: String?, val name: String?, val image: String?, val imageuser: String?)
