/*
 * Wraps a Kotlin function as a LiveData Observer that takes its equality and hash from the wrapped
 * function.
 */
package unnamed

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*>)
            // Equal only to another function-backed observer whose delegate equals this function,
            // so matching wrappers count as one observer.
            other is FunctionAdapter && function == other.getFunctionDelegate()
        else
            false
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: T) {
        function(value)
    }
}
