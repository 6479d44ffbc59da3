package unnamed

import android.view.View

/** What runs when a job ends: the cause when it was cancelled or failed, else null; a coroutine Job takes it in invokeOnCompletion. */
abstract class CancellationHandler : (Throwable?) -> Unit {
    abstract override fun invoke(cause: Throwable?)
}

/** The headers of a form part. */
data class FormHeaders(val values: Map<String, List<String>>)

/** An arc progress indicator's colours, and the one its arc starts with. */
class ArcAnimationState(@JvmField val spec: Spec) {
    class Spec(@JvmField val colors: IntArray)

    @JvmField
    var colorIndexOffset = 0
}

/** Provides a value, like a dependency injector's provider. */
interface ValueFactory {
    fun get(): Any
}

object NullChecks {
    /** Refuses a provided null. */
    @JvmStatic
    fun checkNotNull(value: Any?) {
        if (value == null) throw NullPointerException("Cannot return null from a non-@Nullable provider")
    }
}

/** Three views that fade in together; any may be null. */
class FadeViewsHolder(val view1: View?, val view2: View?, val view3: View?)
