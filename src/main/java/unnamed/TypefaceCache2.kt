/*
 * Shared typeface cache keyed by name, with a bold flag stored per key.
 */
package unnamed

import android.graphics.Typeface

object TypefaceCache2 {
    val typefaces = HashMap<String, Typeface>()

    val cachedFlags = HashMap<String, Boolean>()

    @Synchronized
    fun cacheFont(key: String, font: Typeface, isBold: Boolean) {
        // An insert made while six entries are held first empties both maps, so the maps stay in
        // step and hold at most six keys.
        if (typefaces.size > 5) {
            typefaces.clear()
            cachedFlags.clear()
        }
        typefaces[key] = font
        cachedFlags[key] = isBold
    }
}
