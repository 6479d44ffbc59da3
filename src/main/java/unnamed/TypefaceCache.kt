/*
 * Process-wide typeface store behind a single instance. Each put records a typeface and its cache
 * flag under the same key in two shared maps.
 */
package unnamed

import android.graphics.Typeface

class TypefaceCache {
    companion object {
        @JvmField
        val instance: TypefaceCache
        @JvmField
        val typefaces = HashMap<String, Typeface>()
        @JvmField
        val cacheFlags = HashMap<String, Boolean>()

        init {
            val cache = TypefaceCache()
            instance = cache
        }
    }

    @Synchronized
    fun put(key: String, font: Typeface, isCacheEnable: Boolean) {
        // With six keys stored, the next put clears both maps first, so they then hold only the
        // new key; up to six keys are kept at once.
        if (typefaces.size > 5) {
            typefaces.clear()
            cacheFlags.clear()
        }
        typefaces[key] = font
        cacheFlags[key] = isCacheEnable
    }


}
