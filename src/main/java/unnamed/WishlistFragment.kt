/*
 * Shows two lists of a wishlist page in text views, each fed by a paged list whose source fetches
 * the whole list with one GetWishlist query. The fragment makes one WishlistSourceFactory per
 * list, stores it in the view model and observes the built LiveData. Each delivery writes the
 * strings joined by newlines and stops the refresh spinner.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PositionalDataSource
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.mobileconnectors.appsync.AppSyncQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import org.json.JSONArray

/** The products of one of the wishlist's lists, from the server's GetWishlist answer for that list. */
class WishlistSourceFactory(private val client: AWSAppSyncClient, private val key: String) : DataSource.Factory<Int, String>() {
    /**
     * The source most recently made by create; it is lateinit, so reading it before the first
     * create throws.
     */
    lateinit var wcLandingDataSource: DataSource<Int, String>

    override fun create(): DataSource<Int, String> = object : PositionalDataSource<String>() {
        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<String>) {
            client.query(AppSyncQuery("GetWishlist", key, mapOf("list" to key))).enqueue(object : GraphQLCall.Callback {
                // The answer is read as a JSON array of strings. Placing it at position 0 with a
                // total equal to its length marks the list as complete, e.g. three names fill
                // positions 0 to 2 with a total of 3.
                override fun onResponse(data: String) = JSONArray(data).let { a -> callback.onResult(List(a.length()) { a.getString(it) }, 0, a.length()) }
                // A failed query gives an empty, complete list, so the observer still runs and
                // clears the spinner.
                override fun onFailure(e: Exception) = callback.onResult(emptyList(), 0, 0)
            })
        }

        // Later ranges bring nothing, because every item comes from the initial load.
        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<String>) = callback.onResult(emptyList())
    }.also { wcLandingDataSource = it }
}

class WishlistViewModel : ViewModel() {
    var landingSourceFactory: WishlistSourceFactory? = null
    var secondarySourceFactory: WishlistSourceFactory? = null
}

/** The shop's wishlist and the products viewed lately; a swipe reloads both. */
class WishlistFragment : Fragment(R.layout.fragment_wishlist) {
    fun provideViewModel() = ViewModelProvider(this).get(WishlistViewModel::class.java)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val page = requireArguments().getString("pageIdentifier").orEmpty()
        val client = ClientProvider.getAppSyncClient(view.context)
        val model = provideViewModel()
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.wishlist_refresh)
        refresh.setOnRefreshListener(ListenerBridge(this))
        // The query key is the page identifier, an underscore and the list's name, e.g. page
        // "shop" gives "shop_landing" and "shop_secondary".
        for ((list, name) in listOf(R.id.wishlist_landing to "landing", R.id.wishlist_secondary to "secondary")) {
            val factory = WishlistSourceFactory(client, "${page}_$name")
            if (name == "landing") model.landingSourceFactory = factory else model.secondarySourceFactory = factory
            // Pages of 20 are asked for, but each source answers with its whole list at once; the
            // view's lifecycle ends delivery when the view is destroyed.
            LivePagedListBuilder(factory, 20).build().observe(viewLifecycleOwner) {
                view.findViewById<TextView>(list).text = it.joinToString("\n")
                refresh.isRefreshing = false
            }
        }
    }
}
