/*
 * Runs one of several background jobs, chosen by an integer code, and casts the three untyped
 * constructor arguments to whatever that job needs. Code 1 hands a callable to
 * AsyncQueue.callTask. Code 2 downloads an RSS feed and posts a flattened playlist string to an
 * audio view model. Code 3 stores a user record and signals completion. Any code above 3 reads six
 * days of pedometer steps, posts them, and passes them to a DispatchRunnable. Callers must pass
 * exactly the types each branch casts to, or run throws a ClassCastException.
 */
package unnamed

import android.database.Cursor
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.util.AsyncQueue
import com.kotlin.mNative.activity.signup.viewmodel.SignUpViewModel
import com.snappy.core.database.entitiy.core.CoreUserInfo
import java.io.BufferedReader
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.json.JSONException

/**
 * The meaning of first, second and third depends on taskType, so the same slot holds a view model
 * in one branch and a URL or database helper in another.
 */
internal class BackgroundTaskRunnable(
    private val taskType: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?
) : Runnable {
    override fun run() {
        when (taskType) {
            0 -> {
                val executor = first as SqlExecutor
                val sql = second as String
                val inputArguments = third as List<Any?>

                executor.javaClass
                throw NullPointerException()
            }
            1 -> {
                val callable = first as Callable<Any>
                val executor = second as Executor
                val taskCompletionSource = third as TaskCompletionSource<Any>
                AsyncQueue.callTask(callable, executor, taskCompletionSource)
            }
            // The URL arrives as second and the view model as first, which matches the argument
            // order the secondary constructor builds.
            2 -> {
                val url = second as String
                val viewModel = first as AudioViewModel
                val image = third as String
                // response first holds the raw feed text, and after parsing it is reused to build
                // the playlist string.
                var urlConnection: HttpURLConnection? = null
                var response = ""
                try {
                    try {
                        val finalUrl = URL(url)
                        urlConnection = (finalUrl.openConnection() as? HttpURLConnection)
                        urlConnection?.apply {
                            val stream = inputStream
                            stream?.let {
                                response = BufferedReader(it.reader()).readText()
                            }
                        }
                    } catch (e: IOException) {
                        ErrorLogger.logError(viewModel, e.message, null)
                    }
                    // A blank body, from an IOException or an empty reply, posts an empty playlist
                    // and skips parsing.
                    if (response.isBlank()) {
                        viewModel.playlistData.postValue("")
                    } else {
                        try {
                            val W3CElement = viewModel.parseXml(response)
                            // An RSS channel may hold item as an array when there are several
                            // entries or as a single object when there is one, so both shapes are
                            // read here.
                            val channel = W3CElement?.optJSONObject("rss")?.optJSONObject("channel")
                            val multipleItem = channel?.optJSONArray("item")
                            val singleItem = channel?.optJSONObject("item")
                            response = ""

                            if (multipleItem != null && multipleItem.length() > 0) {
                                for (i in 0 until multipleItem.length()) {
                                    val title = multipleItem.optJSONObject(i).optString("title")
                                    val itemUrl = multipleItem.optJSONObject(i).optJSONObject("enclosure")?.optString("url")
                                            ?: ""
                                    val description = multipleItem.optJSONObject(i).optString("description")
                                    // Metadata keeps the first 50 characters of the description,
                                    // so a 120-character description keeps characters 0 to 49; an
                                    // empty description falls back to the title.
                                    val metaData = if (description.isNotEmpty()) {
                                        if (description.length > 50) {
                                            description.substring(0, 50)
                                        } else {
                                            description
                                        }
                                    } else title
                                    val img = if (image.isNotEmpty()) image else ""

                                    // Each entry is title, newline, metadata, then URL and image
                                    // separated by #####, and entries are joined by @@--@@, e.g.
                                    // "A\nmA#####u1#####img@@--@@B\nmB#####u2#####img" for two
                                    // items.
                                    response = if (response.isEmpty()) "$title\n$metaData#####$itemUrl#####$img" else "$response@@--@@$title\n$metaData#####$itemUrl#####$img"
                                }
                            } else {
                                singleItem?.let {
                                    val title = it.optString("title")
                                    val itemUrl = it.optJSONObject("enclosure")?.optString("url") ?: ""
                                    val description = it.optString("description")
                                    val metaData = if (description.isNotEmpty()) {
                                        if (description.length > 50) {
                                            description.substring(0, 50)
                                        } else {
                                            description
                                        }
                                    } else ""
                                    val img = if (image.isNotEmpty()) image else ""

                                    response = if (response.isEmpty()) "$title\n$metaData#####$itemUrl#####$img" else "$response@@--@@$title\n$metaData#####$itemUrl#####$img"
                                }
                            }
                            // If the channel has neither an item array nor an item object,
                            // response is still empty here, so an empty string is posted.
                            viewModel.playlistData.postValue(response)
                        } catch (e: JSONException) {
                            ErrorLogger.logError(viewModel, "AudioViewModel > getXmlRequest", e)
                        }
                    }
                } finally {
                    // Runs on every outcome, including a JSONException where no playlist is
                    // posted, so the loading flag is always cleared and the connection closed.
                    viewModel.isLoading.postValue(false)
                    urlConnection?.disconnect()
                }
            }
            3 -> {
                val viewModel = first as SignUpViewModel
                val user = second as CoreUserInfo
                val saveRecordData = third as MutableLiveData<Boolean>
                viewModel.userInfoDao.insert(user)
                saveRecordData.postValue(true)
            }
            else -> {
                // Any taskType other than 0 to 3 lands here.
                val dbHelper = first as PedometerDatabaseHelper
                val viewModel = second as PedometerViewModel
                val dayList = third as MutableLiveData<ArrayList<Pair<String, String>>>
                val dateFormat = viewModel.dateFormat
                val database = dbHelper.readableDatabase
                val pairList = ArrayList<Pair<String, String>>()
                val searchDate = Calendar.getInstance()

                // The calendar moves back one day before each lookup, so the six passes cover the
                // six days before today, newest first.
                for (i in 0..5) {
                    searchDate.add(Calendar.DATE, -1)
                    // findDate uses the fixed dd/MMM/yyyy pattern matched against the Date column,
                    // while days uses the view model's display format.
                    val findDate = DateUtils.formatDate("dd/MMM/yyyy", searchDate.time,Locale.ENGLISH)
                    val days = DateUtils.formatDate(dateFormat, searchDate.time,Locale.ENGLISH)
                    val searchQuery = String.format("select * from %s where %s = '%s'", "pedometer", "Date", findDate)
                    val cursor: Cursor = database.rawQuery(searchQuery, null)
                    var steps = "0"
                    // If several rows match a date, the second column of the last row wins; with
                    // no match the step count stays "0".
                    if (cursor.count > 0) {
                        while (cursor.moveToNext()) {
                            cursor.getString(0)
                            steps = cursor.getString(1)
                        }
                    }
                    pairList.add(Pair(days, steps))
                    cursor.close()
                }
                database.close()
                dayList.postValue(pairList)
                Executors.newSingleThreadExecutor().execute(DispatchRunnable(3, pairList, viewModel))
            }
        }
    }

    /**
     * Convenience constructor for the RSS job (code 2) that reorders its arguments so the view
     * model becomes first and the URL second.
     */
    constructor(url: String, viewModel: AudioViewModel, image: String) : this(2, viewModel, url, image)
}
