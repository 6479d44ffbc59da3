/*
 * Tests coroutine, animation, paging, adapter and dependency helpers, and opens several content
 * pages through newStore().openPage to check what they show and store. FailingModelManager shadows
 * the static ModelManager.predict so that it always throws, which lets one integrity test take the
 * failure path while the next-door test runs without the shadow. The paging test uses Unconfined
 * dispatchers, so a whole load chain finishes inside one loadPage call and can be asserted right
 * after it. The flash-card and about tests click through real fragments and wait for their views
 * with waitFor before reading them.
 */
package unnamed

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.paging.LoadState
import androidx.paging.LoadType
import androidx.paging.PagedList
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.recyclerview.widget.DiffUtil
import androidx.sqlite.db.SimpleSQLiteQuery
import com.facebook.appevents.ml.ModelManager
import com.folioreader.ui.view.ConfigBottomSheetDialogFragment
import com.snappy.core.database.roomdatabase.AppDatabase
import com.snappy.core.di.CoreComponent
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper

@Implements(ModelManager::class)
class FailingModelManager {
    companion object {
        /**
         * JvmStatic on the companion produces the static method that the shadow has to replace.
         */
        @JvmStatic @Implementation
        fun predict(task: ModelManager.Task, denses: Array<FloatArray>, texts: Array<String>): Array<String>? = throw IllegalStateException("no model")
    }
}

@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {
    @Test fun cancelFutureOnCancelCancelsOnlyWithACause() {
        val scheduler = Executors.newSingleThreadScheduledExecutor()
        val (cancelled, completed) = List(2) { scheduler.schedule({}, 1, TimeUnit.HOURS) }
        // Cancelling passes a CancellationException cause to the handler, and the handler then
        // cancels the future.
        Job().apply { invokeOnCompletion(CancelFutureOnCancel(cancelled)) }.cancel()
        // A normal completion has a null cause, so this future is left running.
        Job().apply { invokeOnCompletion(CancelFutureOnCancel(completed)) }.complete()
        assertTrue(cancelled.isCancelled)
        assertFalse(completed.isCancelled)
        // Drops the one-hour task that is still scheduled, so the executor thread does not keep
        // running.
        scheduler.shutdownNow()
    }

    @Test fun arcRepeatListenerStepsTheColourByFourOnEachRepeat() {
        val state = ArcAnimationState(ArcAnimationState.Spec(IntArray(5)))
        // Five colours, and the offset moves by four on each repeat, wrapping modulo 5: 0, 4, 3,
        // then 2 after three repeats.
        ValueAnimator.ofFloat(0f, 1f).apply { duration = 100; repeatCount = 3; addListener(ArcRepeatListener(state)) }.start()
        // One second covers all four 100 ms runs of the animator.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(2, state.colorIndexOffset)
    }

    @Test fun retrofitFactoryGivesTheComponentsRetrofitAndRefusesNull() {
        val component = CoreComponent()
        assertSame(component.retrofit(), RetrofitFactory(component).get())
        // A component whose retrofit() returns null makes get() throw instead of returning null.
        assertThrows(NullPointerException::class.java) { RetrofitFactory(object : CoreComponent() { override fun retrofit() = null }).get() }
    }

    /**
     * Without the shadow, no prediction fails, so the text is not flagged.
     */
    @Test fun integrityIsNotFlaggedWithoutAPrediction() = assertFalse(IntegrityChecker.isIntegrityFlagged("text"))

    @Test @Config(shadows = [FailingModelManager::class], instrumentedPackages = ["com.facebook.appevents.ml"])
    fun integrityIsFlaggedWhenThePredictionFails() = assertTrue(IntegrityChecker.isIntegrityFlagged("text"))

    @Test fun pagedListLoaderFetchesOnUntilTheEndAndDropsLatePages() {
        val asked = ArrayList<Pair<Int, Int>>()
        val source = object : PagingSource<Int, String>() {
            override suspend fun load(params: LoadParams<Int>): LoadResult<Int, String> {
                asked.add(params.key!! to params.loadSize)
                return LoadResult.Page(listOf("p${params.key}"), null, null)
            }
            override fun getRefreshKey(state: PagingState<Int, String>) = null
        }
        val pages = ArrayList<List<String>>()
        val states = ArrayList<LoadState>()
        val keys = ArrayDeque(listOf(2))
        // A page size of 10 becomes the load size. The Unconfined dispatchers run the whole load
        // chain synchronously inside loadPage.
        val loader = PagedListLoader(CoroutineScope(Dispatchers.Unconfined), PagedList.Config.Builder().setPageSize(10).setEnablePlaceholders(false).build(),
            source, Dispatchers.Unconfined, Dispatchers.Unconfined,
            object : PagedListLoader.PageConsumer<String> {
                override fun tryHandlePage(type: LoadType, result: PagingSource.LoadResult.Page<*, String>) = result.data.isNotEmpty().also { if (it) pages.add(result.data) }
                override fun onStateChanged(type: LoadType, state: LoadState) { states.add(state) }
            },
            object : PagedListLoader.KeyProvider<Int> {
                // Gives key 2 once and null after that.
                override fun getAppendKey() = keys.removeFirstOrNull()
                override fun getPrependKey() = null
            })
        // The given page has next key 2, so one more load with key 2 follows; its page has no next
        // key, so loading ends with NotLoading(true).
        loader.loadPage(LoadType.APPEND, PagingSource.LoadResult.Page(listOf("p1"), null, 2))
        assertEquals(listOf(2 to 10), asked)
        assertEquals(listOf(listOf("p1"), listOf("p2")), pages)
        assertEquals(listOf(LoadState.Loading, LoadState.NotLoading(true)), states)
        // Once invalidated is set, pages that arrive later are dropped instead of being handed on.
        loader.invalidated.set(true)
        loader.loadPage(LoadType.APPEND, PagingSource.LoadResult.Page(listOf("late"), null, null))
        assertEquals(2, pages.size)
    }

    @Test fun theForumShowsTheEmptyNoteWithoutQuestions() {
        newStore().openPage("forum") { it.requireView().findViewById<View>(R.id.forum_empty).visibility == View.VISIBLE }
    }

    @Test fun resettingFlashCardsForgetsOnlyThatPage() {
        val database = AppDatabase.get(RuntimeEnvironment.getApplication())
        val onDatabase = Executors.newSingleThreadExecutor()
        // A learned card on another page, "cards2", which the reset must leave alone.
        onDatabase.submit { FlashCardFragment.learn(database, "cards2", "X") }.get()
        val texts = { page: Fragment -> page.labels(R.id.flash_cards) }
        val cards = newStore().openPage("cards", """{"cards":["A","B"]}""") { texts(it) == listOf("A", "B") }
        // Clicking the first card marks it learned, and its label gets a check mark.
        cards.rows(R.id.flash_cards)[0].itemView.performClick()
        waitFor { texts(cards) == listOf("✓ A", "B") }
        // Reset asks for confirmation; pressing the positive button clears the learned marks.
        cards.requireView().findViewById<View>(R.id.flash_reset).performClick()
        waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog() != null }
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.Dialog.BUTTON_POSITIVE).performClick()
        waitFor { texts(cards) == listOf("A", "B") }
        // Only the row for the other page is left in the table.
        val left = onDatabase.submit<List<String>> {
            database.query(SimpleSQLiteQuery("SELECT flash_card_page_identifier_id FROM table_flashCard")).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        }.get()
        assertEquals(listOf("cards2"), left)
    }

    /**
     * Records each holder hook in call order, so the test can check that the adapter forwards
     * them.
     */
    class Recording(view: View, val calls: MutableList<String>) : ViewHolderBase(view) {
        override fun onViewAttachedToWindow() { calls.add("attach") }
        override fun onViewDetachedFromWindow() { calls.add("detach") }
        override fun onViewRecycled() { calls.add("recycle") }
    }

    @Test fun holderAwareAdapterForwardsTheHooksAndGivesStableIds() {
        val adapter = object : HolderAwareAdapter<String, Recording>(object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(a: String, b: String) = a == b
            override fun areContentsTheSame(a: String, b: String) = a == b
        }) {
            // Stable ids are position times 10, so position 2 gives 20.
            override fun getStableId(position: Int) = position * 10L
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Recording(View(parent.context), ArrayList())
            override fun onBindViewHolder(holder: Recording, position: Int) {}
        }
        val holder = Recording(View(RuntimeEnvironment.getApplication()), ArrayList())
        adapter.onViewAttachedToWindow(holder)
        adapter.onViewDetachedFromWindow(holder)
        adapter.onViewRecycled(holder)
        assertEquals(listOf("attach", "detach", "recycle"), holder.calls)
        assertTrue(adapter.hasStableIds())
        assertEquals(20L, adapter.getItemId(2))
    }

    @Test fun animatedAlphaFadesTheAboutSectionsTogetherAndColoursTheSheet() {
        val about = newStore().openPage("about", """{"images":["a"],"founders":[{"name":"A"}],"durations":[{"day":"Mon"}]}""") { it.rows(R.id.about_durations).size == 1 }
        val sections = listOf(R.id.about_images, R.id.about_founders, R.id.about_durations).map { about.requireView().findViewById<View>(it) }
        // Advancing 300 ms lets the sections' fade-in finish, so each ends at alpha 1.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertEquals(listOf(1f, 1f, 1f), sections.map { it.alpha })
        // With index 1, the animated 0.5 goes only to the holder's middle view, which is the first
        // section here.
        AnimatedAlphaListener(FadeViewsHolder(null, sections[0], null), 1).onAnimationUpdate(ValueAnimator.ofFloat(0.5f, 0.5f).apply { setCurrentFraction(1f) })
        assertEquals(listOf(0.5f, 1f, 1f), sections.map { it.alpha })
        val sheet = ConfigBottomSheetDialogFragment().also { it.show(about.parentFragmentManager, "sheet") }
        waitFor { sheet.view != null }
        // With index 0 and an ARGB animator, the animated colour becomes the sheet view's
        // background colour.
        AnimatedAlphaListener(sheet, 0).onAnimationUpdate(ValueAnimator.ofArgb(Color.RED, Color.RED).apply { setCurrentFraction(1f) })
        assertEquals(Color.RED, (sheet.requireView().background as ColorDrawable).color)
    }
}
