package unnamed

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.mNative.activity.home.view.MainActivity
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** A fresh AppSync store that the app's client reads from. */
fun newStore(): File = Files.createTempDirectory("appsync").toFile().also { System.setProperty("appsync.store", it.path) }

fun File.record(operation: String, key: String, json: String) =
    File(this, "$operation/$key.json").apply { parentFile!!.mkdirs() }.writeText(json)

/** Starts the app, opens the page [id] with this answer from the store, and returns it once [ready] holds. */
fun File.openPage(id: String, answer: String? = null, ready: (Fragment) -> Boolean = { true }): Fragment {
    answer?.let { record("GetPageData", id, it) }
    val main = startMain()
    main.openPage(id)
    waitFor { main.top.arguments?.getString("pageIdentifier") == id && main.top.view != null && ready(main.top) }
    return main.top
}

fun Fragment.text(id: Int) = requireView().findViewById<android.widget.TextView>(id).text.toString()

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

val MainActivity.top: Fragment get() = supportFragmentManager.findFragmentById(R.id.fragment_container)!!

/** Runs the main looper until [done] holds, for answers that come from a background thread. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        ShadowLooper.idleMainLooper()
        if (done()) return
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(10)
    }
}

/** The rows of the page's list, laid out. */
fun Fragment.rows(listId: Int = R.id.list): List<RecyclerView.ViewHolder> {
    val list = requireView().findViewById<RecyclerView>(listId)
    ShadowLooper.idleMainLooper()
    return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it) }
}

/** The texts of the list's rows. */
fun Fragment.labels(listId: Int = R.id.list) = rows(listId).map { (it.itemView as android.widget.TextView).text.toString() }
