/*
 * Parses JSON text into the given class with a new Gson each call; empty input gives null.
 */
package unnamed

import com.google.gson.Gson

object GsonUtils {
    fun <T> fromJson(type: Class<T>, json: String): T? = Gson().fromJson(json, type)
}
