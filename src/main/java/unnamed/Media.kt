package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Xml
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.appsync.AppSyncQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.snappy.core.coreyoutube.player.PlayerConstants
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser

/** Room's query interceptor; the app gives it no members. */
class SqlExecutor

object ErrorLogger {
    fun logError(source: Any, message: String?, error: Throwable?) = Log.e(source.javaClass.simpleName, message, error)
}

/** Asks the server for a page's answer and hands it on, or tells [failed] that none came, on the main thread. */
fun Fragment.loadPageData(failed: () -> Unit = {}, answer: (JSONObject) -> Unit) {
    val page = requireArguments().getString("pageIdentifier").orEmpty()
    val view = requireView()
    ClientProvider.getAppSyncClient(view.context).query(AppSyncQuery("GetPageData", page, mapOf("pageIdentifier" to page)))
        .enqueue(object : GraphQLCall.Callback {
            override fun onResponse(data: String) {
                view.post { if (isAdded) answer(JSONObject(data)) }
            }

            override fun onFailure(e: Exception) {
                view.post { if (isAdded) failed() }
            }
        })
}

private fun Fragment.showRows(listId: Int, rows: List<String>) {
    view?.findViewById<RecyclerView>(listId)?.adapter = labelAdapter(rows)
}

/** An audio page's playlist: "title\nsubtitle#####url#####image" items joined by "@@--@@". */
class AudioViewModel : ViewModel() {
    val playlistData = MutableLiveData<String>()
    val isLoading = MutableLiveData<Boolean>()

    fun load(url: String, image: String) {
        isLoading.value = true
        executor.execute(BackgroundTaskRunnable(url, this, image))
    }

    /** The XML as JSON: an element becomes an object of its attributes and children, or its text; repeated children an array. */
    fun parseXml(xml: String): JSONObject? {
        val parser = Xml.newPullParser().apply { setInput(xml.reader()) }
        val stack = ArrayDeque<Pair<String, JSONObject>>().apply { addLast("" to JSONObject()) }
        val text = StringBuilder()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    text.clear()
                    stack.addLast(parser.name to JSONObject().apply { for (i in 0 until parser.attributeCount) put(parser.getAttributeName(i), parser.getAttributeValue(i)) })
                }
                XmlPullParser.TEXT -> text.append(parser.text)
                XmlPullParser.END_TAG -> {
                    val (name, element) = stack.removeLast()
                    val value: Any = if (element.length() == 0) text.toString().trim() else element
                    text.clear()
                    val parent = stack.last().second
                    when (val old = parent.opt(name)) {
                        null -> parent.put(name, value)
                        is JSONArray -> old.put(value)
                        else -> parent.put(name, JSONArray().put(old).put(value))
                    }
                }
            }
        }
        return stack.first().second
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}

/** The audio page: the episodes of its feed ("feedUrl" and "image" in its answer). */
class AudioFragment : Fragment(R.layout.fragment_list_page), BindingLoaderScreen {
    override var binding: LoadingBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = LoadingBinding(view, view.findViewById(R.id.page_progress))
        val model = ViewModelProvider(this).get(AudioViewModel::class.java)
        model.isLoading.observe(viewLifecycleOwner, ChangeObserver(this, 1))
        model.playlistData.observe(viewLifecycleOwner) { list ->
            showRows(R.id.page_rows, list.split("@@--@@").filter { it.isNotEmpty() }.map { it.substringBefore("#####") })
        }
        loadPageData { model.load(it.optString("feedUrl"), it.optString("image")) }
    }
}

/** The steps walked each day, in table pedometer (Date as dd/MMM/yyyy, steps). */
class PedometerDatabaseHelper(context: Context) : SQLiteOpenHelper(context, "pedometer.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE pedometer (Date TEXT, steps TEXT)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}

/** The step history: the six days before today with their steps, and their total. */
class PedometerViewModel : ViewModel() {
    val dateFormat = "EEE, dd MMM"
    val dayList = MutableLiveData<ArrayList<Pair<String, String>>>()
    val weekTotal = MutableLiveData<Int>()

    fun load(helper: PedometerDatabaseHelper) = executor.execute(BackgroundTaskRunnable(4, helper, this, dayList))

    fun onWeekSteps(days: ArrayList<Pair<String, String>>) = weekTotal.postValue(days.sumOf { it.second.toIntOrNull() ?: 0 })

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}

/** The pedometer page: the week's steps day by day and in total. */
class PedometerFragment : Fragment(R.layout.fragment_list_page) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val model = ViewModelProvider(this).get(PedometerViewModel::class.java)
        model.dayList.observe(viewLifecycleOwner) { days -> showRows(R.id.page_rows, days.map { "${it.first}: ${it.second}" }) }
        model.weekTotal.observe(viewLifecycleOwner) { view.findViewById<TextView>(R.id.page_status).text = getString(R.string.week_steps, it) }
        model.load(PedometerDatabaseHelper(view.context))
    }
}

/** Hands text to a receiver on the main thread. */
class TextForwarder(private val receiver: Receiver) {
    fun interface Receiver {
        fun receive(text: String)
    }

    class Entry(val receiver: Receiver)

    @JavascriptInterface
    fun forward(text: String) {
        Handler(Looper.getMainLooper()).post(DispatchRunnable(0, Entry(receiver), text))
    }
}

fun interface PlayerListener {
    fun onStateChange(instance: Any, state: PlayerConstants.PlayerState)
}

/** A video player: what it plays in, and who listens to its state. */
class VideoPlayer(val instance: Any) {
    val listeners = LinkedHashSet<PlayerListener>()
}

class PlayerStateDispatcher(val player: VideoPlayer)

/** The bridge the player's web page calls on each state change; the listeners hear it on the main thread. */
class PlayerBridge(private val dispatcher: PlayerStateDispatcher) {
    @JavascriptInterface
    fun sendStateChange(state: String) {
        val playerState = PlayerConstants.PlayerState.values().firstOrNull { it.name.equals(state, true) } ?: PlayerConstants.PlayerState.UNKNOWN
        Handler(Looper.getMainLooper()).post(DispatchRunnable(4, dispatcher, playerState))
    }
}

/** The video page: its "videoUrl" in a web player, with the player's state below it. */
class VideoFragment : Fragment(R.layout.fragment_video) {
    lateinit var player: VideoPlayer

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val web = view.findViewById<WebView>(R.id.video_web)
        player = VideoPlayer(web)
        player.listeners.add(PlayerListener { _, state -> view.findViewById<TextView>(R.id.video_state).text = state.name })
        web.settings.javaScriptEnabled = true
        web.addJavascriptInterface(PlayerBridge(PlayerStateDispatcher(player)), "YouTubePlayerBridge")
        loadPageData { web.loadUrl(it.optString("videoUrl")) }
    }
}
