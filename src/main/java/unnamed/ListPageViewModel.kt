/*
 * Holds a list page's state for its screen. loadPage marks the page as loading and sends a
 * GetListPage query for the identifier. Its callback hands the JSON answer, or null on failure, to
 * ChatBotTaskRunnable together with this model, rows and the identifier.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.mobileconnectors.appsync.AppSyncQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.snappy.core.database.entitiy.DBPageEntity
import org.json.JSONObject

class ListPageViewModel : BaseViewModel() {
    fun interface PageListener {
        fun onPageEntity(entity: DBPageEntity)
    }

    var pageJson: JSONObject? = null
    val keyList = ArrayList<String>()
    val isLoading = MutableLiveData<Boolean>()
    var labelFlag: Boolean? = null
    var pageListener: PageListener? = null
    val rows = MutableLiveData<ArrayList<Map<String, String>>?>()

    /** Asks for the page's records and parses them on the client's background thread; no records post null. */
    fun loadPage(client: AWSAppSyncClient, pageIdentifier: String) {
        // setValue runs synchronously and LiveData allows it only on the main thread, so loadPage
        // must be called from there.
        isLoading.value = true
        client.query(AppSyncQuery("GetListPage", pageIdentifier, mapOf("pageIdentifier" to pageIdentifier))).enqueue(object : GraphQLCall.Callback {
            override fun onResponse(data: String) = ChatBotTaskRunnable(JSONObject(data), this@ListPageViewModel, rows, pageIdentifier).run()

            // A failure passes null where the parsed answer would go, so one runnable handles both
            // outcomes.
            override fun onFailure(e: Exception) = ChatBotTaskRunnable(null, this@ListPageViewModel, rows, pageIdentifier).run()
        })
    }
}
