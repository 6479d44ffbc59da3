/*
 * Adapts a Function1 callback to a Tasks OnSuccessListener. Every success result goes straight to
 * the callback, whatever the kind value.
 */
package unnamed

import com.google.android.gms.tasks.OnSuccessListener

class Function1SuccessListener(
    private val kind: Int,
    private val callback: Function1<Any?, Unit>
) : OnSuccessListener<Any?> {

    override fun onSuccess(result: Any?) {
        when (kind) {
            0 -> callback.invoke(result)
            else -> {
                callback.invoke(result)
            }
        }
    }
}
