/*
 * Robolectric tests that drive pages through recorded store answers or a mock server. They check
 * what reaches lists, view models, the database and task sources. Work that finishes off the
 * test's own thread is awaited with waitFor, and each test instance has its own store.
 */
package unnamed

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.DriveFile
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCDriveFile
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCMaterialsItem
import com.kotlin.mNative.activity.signup.view.SignUpActivity
import com.snappy.core.coreyoutube.player.PlayerConstants.PlayerState
import com.snappy.core.database.roomdatabase.AppDatabase
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BackgroundTasksTest {
    private val store = newStore()

    @Test fun audioFeedBecomesThePlaylist() {
        val server = MockWebServer()
        val item = { t: String, d: String, u: String -> "<item><title>$t</title><description>$d</description><enclosure url=\"$u\"/></item>" }
        // The first feed has A with a 60-character description and B with none. The second has
        // only C, and the third request fails with 404. The server hands these out in that order,
        // one per fetch.
        server.enqueue(MockResponse().setBody("<rss><channel>${item("A", "x".repeat(60), "u1")}${item("B", "", "u2")}</channel></rss>"))
        server.enqueue(MockResponse().setBody("<rss><channel>${item("C", "short", "u3")}</channel></rss>"))
        server.enqueue(MockResponse().setResponseCode(404))
        val page = store.openPage("podcast", """{"feedUrl":"${server.url("/feed")}","image":"i"}""") { it is AudioFragment && it.rows(R.id.page_rows).size == 2 }
        val model = ViewModelProvider(page)[AudioViewModel::class.java]
        // A's description is cut to 50 characters, B's empty description is replaced by its title,
        // fields are joined by five hashes with the image last, and items are joined by "@@--@@".
        assertEquals("A\n${"x".repeat(50)}#####u1#####i@@--@@B\nB#####u2#####i", model.playlistData.value)
        // Each reload takes the next queued answer: first C's feed, then the 404, which must leave
        // an empty playlist.
        for (expected in listOf("C\nshort#####u3#####i", "")) {
            model.load(server.url("/feed").toString(), "i")
            waitFor { model.isLoading.value == false && model.playlistData.value == expected }
        }
        server.shutdown()
    }

    @Test fun signUpKeepsTheUser() {
        val screen = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.sign_up_name).setText("Ann")
        screen.findViewById<EditText>(R.id.sign_up_email).setText("ann@x.org")
        screen.findViewById<View>(R.id.sign_up_button).performClick()
        waitFor { screen.isFinishing }
        // The query runs on its own thread, and get() blocks until the name comes back.
        val names = Executors.newSingleThreadExecutor().submit<String> {
            AppDatabase.get(screen).query("SELECT userName FROM core_user_info WHERE userId = ?", arrayOf("ann@x.org")).use { it.moveToFirst(); it.getString(0) }
        }.get()
        assertEquals("Ann", names)
    }

    @Test fun stepHistoryShowsTheSixDaysBeforeTodayAndTheirTotal() {
        // Formats the date a given number of days before today in the dd/MMM/yyyy form of the
        // stored rows, e.g. 1 gives yesterday.
        val day = { back: Int -> SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).format(Calendar.getInstance().apply { add(Calendar.DATE, -back) }.time) }
        // Rows are written for yesterday, three days ago and today.
        PedometerDatabaseHelper(RuntimeEnvironment.getApplication()).writableDatabase.use { db -> listOf(1 to "1234", 3 to "100", 0 to "9").forEach { db.execSQL("INSERT INTO pedometer VALUES (?, ?)", arrayOf(day(it.first), it.second)) } }
        val page = store.openPage("steps") { it is PedometerFragment && it.rows(R.id.page_rows).size == 6 }
        // The rows are the six days before today, newest first: yesterday has 1234, three days
        // back has 100 and the rest have 0. Today's 9 is left out.
        assertEquals(listOf("1234", "0", "100", "0", "0", "0"), page.rows(R.id.page_rows).map { (it.itemView as TextView).text.split(": ")[1] })
        // The total is 1234 + 100 = 1334.
        waitFor { page.text(R.id.page_status) == "1334 steps this week" }
    }

    @Test fun aCallablesTaskIsPipedIntoTheSource() {
        // Tasks run inline, so each source is settled before run returns.
        val direct = Executor { it.run() }
        val (done, failed) = List(2) { TaskCompletionSource<Any>() }
        // A callable that returns a finished task passes its result, 42, to the source; one that
        // throws passes its exception instead.
        BackgroundTaskRunnable(1, Callable<Any> { Tasks.forResult(42) }, direct, done).run()
        BackgroundTaskRunnable(1, Callable<Any> { throw IllegalStateException("no") }, direct, failed).run()
        assertEquals(42, done.task.result)
        assertEquals("no", failed.task.exception!!.message)
    }

    @Test fun forwardedTextReachesTheReceiver() {
        val got = ArrayList<String>()
        TextForwarder { got.add(it) }.forward("hi")
        // Delivery may come later, so the list is polled.
        waitFor { got == listOf("hi") }
    }

    @Test fun courseWorkMaterialsReachTheAdapterAndTheLoaderStops() {
        val main = startMain()
        val page = CourseWorkFragment()
        main.addFragment(page, true)
        waitFor { page.view != null }
        // The loader is shown first, so the test can see the dispatch hide it.
        page.setLoading(true)
        val list = arrayListOf(GCMaterialsItem(), GCMaterialsItem(GCDriveFile(DriveFile("d1", "Notes", null, null))))
        DispatchRunnable(1, page, list).run()
        assertEquals(page.pageResponse(), page.materialsAdapter().response)
        // The empty item is expected to show as "Materials" and the drive file by its name.
        assertEquals(listOf("Materials", "Notes"), page.labels(R.id.page_rows))
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.page_progress).visibility)
    }

    @Test fun aPickedCategoryBringsItsSubcategories() {
        store.record("RecipeInput", "categories_mainCategoryList_c1", """[{"id":"s1","name":"Cream soups"}]""")
        val page = store.openPage("categories", """{"categories":[{"id":"c1","name":"Soups"},{"name":"Other"}]}""") { it is RecipeCategoryFragment && it.rows(R.id.page_rows).size == 2 } as RecipeCategoryFragment
        val status = page.requireView().findViewById<TextView>(R.id.page_status)
        page.rows(R.id.page_rows)[1].itemView.performClick()
        // The second category has no id, so clicking it leaves the status empty even though the
        // loading LiveData is observed.
        assertTrue(page.viewModelLazy.value.loading.hasObservers() && status.text.isEmpty())
        page.rows(R.id.page_rows)[0].itemView.performClick()
        // Clicking Soups uses the key categories_mainCategoryList_c1, whose answer was recorded
        // above.
        waitFor { status.text == "Cream soups" }
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.page_progress).visibility)
    }

    @Test fun playerStatesReachEveryListener() {
        val page = store.openPage("video", """{"videoUrl":"about:blank"}""") { it is VideoFragment } as VideoFragment
        val heard = ArrayList<Pair<Any, PlayerState>>()
        page.player.listeners.add(PlayerListener { instance, state -> heard.add(instance to state) })
        // The text "playing" must reach each listener as PLAYING, paired with the player's
        // instance, and must also appear in the page's state text.
        PlayerBridge(PlayerStateDispatcher(page.player)).sendStateChange("playing")
        waitFor { heard.isNotEmpty() }
        assertEquals(listOf(page.player.instance to PlayerState.PLAYING), heard)
        assertEquals("PLAYING", page.text(R.id.video_state))
    }
}
