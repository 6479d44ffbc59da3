package com.appypie.chatbot.model

import org.json.JSONArray
import org.json.JSONObject

/** A chat bot: its steps by position, each a map holding "type" and a "data" map. */
class Model(val template: Map<String, Any?>?) {
    companion object {
        /** Reads the bot's template; its objects become hash maps, as the steps read them. */
        fun fromJson(json: JSONObject) = Model(json.optJSONObject("template")?.let { plain(it) as Map<String, Any?> })

        private fun plain(value: Any?): Any? = when (value) {
            is JSONObject -> value.keys().asSequence().associateWithTo(LinkedHashMap()) { plain(value.opt(it)) }
            is JSONArray -> (0 until value.length()).map { plain(value.opt(it)) }
            JSONObject.NULL -> null
            else -> value
        }
    }
}
