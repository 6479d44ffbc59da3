/*
 * Wraps a Kotlin function as a task success listener, forwarding each result.
 */
package unnamed

import com.google.android.gms.tasks.OnSuccessListener

class FunctionSuccessListener<T> (val function: Function1<T?,Unit>): OnSuccessListener<T>{
    override fun onSuccess(t: T?) {
        function(t)
    }
}
