/*
 * Asks the app-events ModelManager to label a text for integrity and reports whether the label is
 * anything other than "none".
 */
package unnamed

import com.facebook.appevents.ml.ModelManager

object IntegrityChecker {
    private var initialized = false
    private var flagged = false
    fun isIntegrityFlagged(text: String): Boolean {
        var type: String? = null
        try {
            val violations =
                arrayOf(text)
            val vector =
                FloatArray(30) // number of features the model expects
            for (i in vector.indices) {
                vector[i] = 0.0f // initialize with zeros
            }
            // The feature vector is all zeros, so only the text varies between calls.
            val integrity_result = ModelManager.predict(
                ModelManager.Task.MTML_INTEGRITY_DETECT,
                arrayOf(vector), violations
            )
            type = integrity_result?.get(0) ?: "none"
        } catch
            (e: Throwable) {
        }
        // A thrown error leaves type null, which also differs from "none", so a failure returns
        // true.
        return "none" != type
    }
}
