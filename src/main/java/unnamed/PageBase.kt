/*
 * Shared pieces for pages backed by the AppSync server: the current app id, a view model holding
 * the client with a loading flag, and a base fragment that builds that view model lazily.
 * RecipeCategoryCallback posts a category answer and ends loading. DispatchObserver kind 1 copies
 * such a list and shows its names on RecipeCategoryFragment, and IndexedObserver kind 8 toggles
 * the page loader. CourseWorkFragment fetches course work over Retrofit and shows materials
 * through MaterialsAdapter, with a header row first.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.amplify.generated.graphql.RecipeInputQuery
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.home.fragments.pages.classroom.bridgecodes.GCPageResponse
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCCourseWorkItem
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCCourseWorkResponse
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCMaterialsItem
import com.kotlin.mNative.activity.home.fragments.pages.recipe.fragment.addrecipe.model.AddCategoryList

/**
 * A getter, so each read follows the manifest the application holds at that moment.
 */
val currentAppId get() = AppyApplication.instance.manifestData.appData.appId

/** The page on top, as MainActivity last showed it. */
var currentPageIdentifier: String? = null

class PageBaseViewModel(val appSyncClient: AWSAppSyncClient) : ViewModel() {
    /**
     * Callbacks write it with postValue, so it may be set from any thread.
     */
    val loading = MutableLiveData<Boolean>()
}

/** A page with a loader that asks the AppSync server through its view model. */
abstract class PageFragmentBase(layout: Int) : Fragment(layout) {
    open val binding: PageBinding? = null

    /**
     * The factory runs only when no PageBaseViewModel is stored for this fragment yet, and
     * requireContext there throws if the fragment is not attached; later reads return the same
     * instance.
     */
    val viewModelLazy = lazy {
        ViewModelProvider(this, LazyViewModelFactory { PageBaseViewModel(ClientProvider.getAppSyncClient(requireContext())) }).get(PageBaseViewModel::class.java)
    }

    /**
     * Gives false both without a context and without a network, so a detached fragment reports
     * that it cannot fetch.
     */
    fun canFetchData() = context?.let { isNetworkAvailable(it) } == true
}

/** Hands the categories' answer to the result, and ends the loading. */
class RecipeCategoryCallback(private val query: RecipeInputQuery, private val result: EventLiveData<Any?>, private val viewModel: PageBaseViewModel,
                             private val pageIdentifier: String?) : GraphQLCall.Callback {
    override fun onResponse(data: String) {
        // The whole answer is parsed as a list; the TypeToken keeps the element type that erasure
        // would drop, and postValue lets this run off the main thread.
        result.postValue(Gson().fromJson<List<AddCategoryList>>(data, object : TypeToken<List<AddCategoryList>>() {}.type))
        viewModel.loading.postValue(false)
    }

    override fun onFailure(e: Exception) {
        // A failure leaves result untouched; only the log entry and the end of loading show it.
        ErrorLogger.logError(viewModel, "${query.operation} of page $pageIdentifier", e)
        viewModel.loading.postValue(false)
    }
}

/** Kind 1 puts the answer's items in the list and shows them on the page. */
class DispatchObserver(private val kind: Int, private val list: ArrayList<Any>, private val fragment: PageFragmentBase) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (kind != 1) return
        // Clearing first means the list holds only the latest answer, and a null answer leaves it
        // empty.
        list.clear()
        // filterNotNull drops null entries; a value that is not a List makes the cast throw.
        list.addAll((value as List<*>?).orEmpty().filterNotNull())
        (fragment as? RecipeCategoryFragment)?.showSubcategories(list.map { (it as AddCategoryList).name.orEmpty() })
    }
}

/** Kind 8 shows the page's loader while it loads. */
class IndexedObserver(private val fragment: PageFragmentBase, private val kind: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // Other kinds do nothing, and so does a fragment without a view or without page_progress.
        if (kind == 8) fragment.view?.findViewById<View>(R.id.page_progress)?.visibility = if (value) View.VISIBLE else View.GONE
    }
}

/** A list of text rows; a tap on one hands its position to [click], if given. */
fun labelAdapter(rows: List<String>, click: ((Int) -> Unit)? = null) = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = rows.size
    // Each row inflates R.layout.text, whose root must be a TextView for the cast in
    // onBindViewHolder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.text, parent, false)) {}
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = rows[position]
        // The listener captures the position it was bound at; rows never changes inside this
        // adapter, so that position stays valid.
        if (click != null) holder.itemView.setOnClickListener { click(position) }
    }
}

/** The recipe categories page: its categories; a picked one's subcategories come from the server. */
class RecipeCategoryFragment : PageFragmentBase(R.layout.fragment_list_page) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // optString returns the field as text whether it is stored as a string or as a JSON array,
        // and Gson then parses that text into categories.
        loadPageData { answer ->
            val categories = Gson().fromJson<List<AddCategoryList>>(answer.optString("categories"), object : TypeToken<List<AddCategoryList>>() {}.type)
            // A tap hands the chosen category to DispatchRunnable kind 2, which runs at once on
            // the main thread.
            view.findViewById<RecyclerView>(R.id.page_rows).adapter = labelAdapter(categories.map { it.name.orEmpty() }) { DispatchRunnable(2, this, categories[it]).run() }
        }
    }

    fun showSubcategories(names: List<String>) {
        // One name per line in the status text; an empty list clears it.
        view?.findViewById<TextView>(R.id.page_status)?.text = names.joinToString("\n")
    }
}

/** The classroom's course-work materials, in the page's colours; the first item is the header row. */
class MaterialsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var courseWork: GCCourseWorkItem? = null
    var items = ArrayList<GCMaterialsItem>()
    /**
     * Supplies the progress-bar colour used for every row's text.
     */
    var response = GCPageResponse()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.text, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val file = items[position].driveFile?.driveFile
        val row = holder.itemView as TextView
        // Example: position 0 shows the course-work title, or the materials string when there is
        // none. A later row with title "Notes" and icon "pdf" shows "Notes · pdf", and a file with
        // neither shows empty text.
        row.text = if (position == 0) courseWork?.title ?: row.context.getString(R.string.materials) else listOfNotNull(file?.title, file?.iconName).joinToString(" · ")
        row.setTextColor(ColorParser.parseColor(response.provideStyle.provideProgressBarColor))
    }
}

typealias UniqueCosDetailResponse = GCMaterialsItem

/** A course's course work: the first of its course work, with its materials' Drive files. */
class CourseWorkFragment : BaseFragment() {
    class Binding(val contentLayout: View, val materialsRecyclerView: RecyclerView)

    private val adapter = MaterialsAdapter()
    var binding: Binding? = null
    val courseWork = MutableLiveData<GCCourseWorkItem?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_list_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.page_rows)
        // The adapter belongs to the fragment, so it outlives a recreated view; only the
        // RecyclerView is new.
        list.adapter = adapter
        binding = Binding(list, list)
        // ChangeObserver2 kind 1 receives course-work changes only while the view exists.
        courseWork.observe(viewLifecycleOwner, ChangeObserver2(this, 1))
        // Without a LandingFragment parent or a course id, nothing is fetched.
        val course = (parentFragment as? LandingFragment)?.courseItem?.id ?: return
        // A missing home activity, view model or api also skips the request without notice.
        getHomeActivity()?.viewModel?.api?.courseWork(course)?.enqueue(object : retrofit2.Callback<GCCourseWorkResponse> {
            override fun onResponse(call: retrofit2.Call<GCCourseWorkResponse>, response: retrofit2.Response<GCCourseWorkResponse>) {
                // Only the first course work is kept; an empty list or a missing body sets null.
                courseWork.value = response.body()?.courseWork?.firstOrNull()
            }

            // A failure leaves courseWork unchanged.
            override fun onFailure(call: retrofit2.Call<GCCourseWorkResponse>, t: Throwable) {}
        })
    }

    fun hostActivity() = activity

    fun showNoData(text: String) {
        view?.findViewById<TextView>(R.id.page_status)?.text = text
    }

    fun materialsAdapter() = adapter

    fun pageResponse() = loadPageResponse()

    fun setLoading(loading: Boolean) {
        view?.findViewById<View>(R.id.page_progress)?.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
