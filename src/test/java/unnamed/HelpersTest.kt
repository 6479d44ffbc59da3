/*
 * Checks small adapter and helper classes under Robolectric: two typeface caches, wrappers that
 * turn Kotlin functions into LiveData observers and task success listeners, a coroutine exception
 * handler, a view target, and helpers for button tint and image decoder allocation. Each test
 * builds real platform objects, passes them through one helper and asserts what comes out. The
 * crash test swaps the process-wide default uncaught-exception handler and restores it in a
 * finally block, so later tests keep the original handler.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.widget.CheckBox
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.Tasks
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Seven puts into each cache: both are expected to empty when the seventh key arrives, leaving
     * only k7.
     */
    @Test fun typefaceCachesEmptyBothMapsOnTheSeventhKey() {
        for (i in 1..7) {
            TypefaceCache.instance.put("k$i", Typeface.DEFAULT, i % 2 == 0)
            TypefaceCache2.cacheFont("k$i", Typeface.DEFAULT, true)
        }
        assertEquals(setOf("k7"), TypefaceCache.typefaces.keys)
        // k7 is stored with false because 7 is odd (i % 2 == 0 fails).
        assertEquals(mapOf("k7" to false), TypefaceCache.cacheFlags)
        assertEquals(setOf("k7"), TypefaceCache2.typefaces.keys)
        assertEquals(setOf("k7"), TypefaceCache2.cachedFlags.keys)
    }

    @Test fun functionObserverPassesValuesAndEqualsItsTwin() {
        val seen = ArrayList<Int>()
        val f: (Int) -> Unit = { seen.add(it) }
        val data = MutableLiveData<Int>()
        data.observeForever(FunctionObserver(f))
        data.value = 1
        data.value = 2
        assertEquals(listOf(1, 2), seen)
        // Wrappers around different functions are not equal.
        assertNotEquals(FunctionObserver(f), FunctionObserver<Int> {})
        // A new wrapper around the same function is equal to the one registered, so it removes
        // that observer.
        data.removeObserver(FunctionObserver(f))
        assertTrue(!data.hasObservers())
    }

    @Test fun successListenersHandOnTheTaskResult() {
        val seen = ArrayList<Any?>()
        Tasks.forResult("done").addOnSuccessListener(FunctionSuccessListener<String> { seen.add(it) })
        Tasks.forResult(7 as Any?).addOnSuccessListener(Function1SuccessListener(0) { seen.add(it) })
        Tasks.forResult(8 as Any?).addOnSuccessListener(Function1SuccessListener(1) { seen.add(it) })
        // Success listeners are posted to the main looper, so idling it runs all three in the
        // order they were added.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("done", 7, 8), seen)
    }

    @Test fun silentHandlerKeepsAFailureFromCrashing() = runBlocking {
        val crashes = ArrayList<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Records anything that reaches the default handler, which would mean the failure escaped
        // the scope.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // SupervisorJob keeps the scope alive when a child fails, and SilentExceptionHandler
            // takes the child's exception so no crash is reported.
            val scope = CoroutineScope(Dispatchers.Default + SupervisorJob() + SilentExceptionHandler())
            scope.launch { throw IllegalStateException("boom") }.join()
            assertTrue(scope.isActive)
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }

    @Test fun viewDrawableTargetShowsTheDrawable() {
        val view = ImageView(context)
        val drawable = ColorDrawable(Color.RED)
        // A null transition shows the drawable directly.
        ViewDrawableTarget(view).onResourceReady(drawable, null)
        assertSame(drawable, view.drawable)
    }

    @Test fun buttonTintHelperSetsAndReadsTint() {
        val box = CheckBox(context)
        ButtonTintHelper.setButtonTintList(box, ColorStateList.valueOf(Color.RED))
        ButtonTintHelper.setButtonTintMode(box, PorterDuff.Mode.SRC_ATOP)
        assertEquals(Color.RED, ButtonTintHelper.getButtonTintList(box).defaultColor)
        assertEquals(PorterDuff.Mode.SRC_ATOP, ButtonTintHelper.getButtonTintMode(box))
    }

    @Test fun imageDecoderHelperDecodesInSoftware() {
        // A 2x2 bitmap encoded as PNG gives a small valid source to decode.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        var allocator = -1
        val bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(ByteBuffer.wrap(png))) { decoder, _, _ ->
            ImageDecoderHelper.useSoftwareAllocator(decoder)
            allocator = decoder.allocator
        }
        assertEquals(ImageDecoder.ALLOCATOR_SOFTWARE, allocator)
        assertNotEquals(Bitmap.Config.HARDWARE, bitmap.config)
    }
}
