/*
 * Stops a scheduled future, without interrupting a task already running, when this cancellation
 * handler fires.
 */
package unnamed

import java.util.concurrent.ScheduledFuture

/**
 * Cancels a specified [future] on cancellation.
 */
internal class CancelFutureOnCancel(private val future: ScheduledFuture<*>) : CancellationHandler() {
    override fun invoke(cause: Throwable?) {
        // Only a non-null cause cancels the future; a null cause leaves it scheduled.
        if (cause?.let { true } == true) future.cancel(false)
    }
    override fun toString(): String = "CancelFutureOnCancel[$future]"
}
