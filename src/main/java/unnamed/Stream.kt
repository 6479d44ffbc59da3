/*
 * Loads a classroom course's announcements and shows them filtered by text. StreamRepository
 * fetches them through Retrofit. StreamViewModel saves the course's own item, followed by the
 * fetched announcements, in StreamCache through StreamDataSource, then posts the filtered list.
 * Observers tagged with an int kind pass LiveData values to the fragment: the list to
 * StreamAdapter, errors to an error view, the course name to the title, and filter text back into
 * the view model. load must have succeeded before filter finds any cached items.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.mNative.activity.home.fragments.pages.classroom.bridgecodes.GCPageResponse
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.classes.model.GCCoursesItem
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.stream.model.AnnouncementsItem
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.stream.model.AnnouncementsResponse
import com.snappy.core.di.CoreComponent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bundles what StreamViewModel needs: the fragment for the page size, the page, the course id and
 * the item shown first in the stream.
 */
class StreamParams(val fragment: StreamFragment, val pageResponse: GCPageResponse, val courseId: String, val announcementItem: AnnouncementsItem)

/** Makes its value once, when first asked. */
class CachedProvider<T>(factory: () -> T) {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still run the factory
     * only once.
     */
    private val value by lazy(factory)

    fun get(): T = value

    companion object {
        fun <T> create(factory: () -> T) = CachedProvider(factory)
    }
}

/**
 * Implements a function type, so it can be passed wherever a factory lambda is expected, such as
 * CachedProvider.create.
 */
class StreamViewModelFactory(private val params: StreamParams, private val repository: StreamRepository, private val dataSource: StreamDataSource) : () -> StreamViewModel {
    override fun invoke() = StreamViewModel(params, repository, dataSource)
}

class StreamRepository(coreComponent: CoreComponent) {
    private val api = coreComponent.provideRetrofit().create(ClassroomApi::class.java)

    fun announcements(courseId: String, pageSize: Int) = api.announcements(courseId, pageSize)
}

/** The announcements of each course, as last loaded. */
class StreamCache : HashMap<String, List<AnnouncementsItem>>()

class StreamDataSource(private val cache: StreamCache) {
    fun save(courseId: String, items: List<AnnouncementsItem>) {
        // Replaces any earlier list saved for the course.
        cache[courseId] = items
    }

    /**
     * Null when nothing was saved for the course; filter then posts nothing.
     */
    fun load(courseId: String) = cache[courseId]
}

/** A course's stream: the course item, then its announcements that hold the filter text. */
class StreamViewModel(private val params: StreamParams, private val repository: StreamRepository, private val dataSource: StreamDataSource) {
    val announcementsLiveData: MutableLiveData<List<AnnouncementsItem>>? = MutableLiveData()
    val errorLiveData: MutableLiveData<String>? = MutableLiveData()
    var filterLiveData: MutableLiveData<String>? = null

    fun load() {
        // A new LiveData replaces the previous one on every load, so observers attached to the
        // earlier object get no further filter values.
        filterLiveData = MutableLiveData("")
        repository.announcements(params.courseId, params.fragment.getPageSize()).enqueue(object : Callback<AnnouncementsResponse> {
            override fun onResponse(call: Call<AnnouncementsResponse>, response: Response<AnnouncementsResponse>) {
                // The course item goes first, so the adapter shows it at position 0.
                dataSource.save(params.courseId, listOf(params.announcementItem) + response.body()?.announcements.orEmpty())
                // Reapplies the current filter text, which is "" right after load unless it has
                // since been changed, so the fresh list is posted at once.
                filter(filterLiveData?.value.orEmpty())
            }

            override fun onFailure(call: Call<AnnouncementsResponse>, t: Throwable) {
                // When the throwable has no message, null is posted.
                errorLiveData?.postValue(t.message)
            }
        })
    }

    fun filter(text: String) {
        val items = dataSource.load(params.courseId) ?: return
        // Items carrying a courseItem always pass; the others must contain the text, ignoring
        // case. For example, "exam" keeps "Exam on Friday" and drops "Homework due", and "" keeps
        // every item.
        announcementsLiveData?.postValue(items.filter { it.courseItem != null || it.text.orEmpty().contains(text, true) })
    }
}

/** Opens an announcement's web page. */
class StreamAdapterCallback(private val fragment: StreamFragment) {
    /**
     * A null link is passed as "".
     */
    fun onAnnouncementClick(item: AnnouncementsItem) = fragment.requireContext().openWebPage(item.alternateLink.orEmpty())
}

/** The stream's rows: the course first, in the page's accent colour, then the announcements. */
class StreamAdapter(private val pageResponse: GCPageResponse, private val callback: StreamAdapterCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<AnnouncementsItem> = emptyList()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.text, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val row = holder.itemView as TextView
        row.text = item.courseItem?.name ?: item.text
        // 0 is fully transparent. Setting it explicitly clears a colour left on a holder recycled
        // from the course row.
        row.setBackgroundColor(if (item.courseItem != null) ColorParser.parseColor(pageResponse.provideStyle.provideProgressBarColor) else 0)
        // The listener is reset on each bind; clicks on the course row do nothing.
        row.setOnClickListener { if (item.courseItem == null) callback.onAnnouncementClick(item) }
    }
}

/**
 * Null when the fragment has no view, the list is missing, or its adapter is not a StreamAdapter.
 */
private val StreamFragment.streamAdapter get() = view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as? StreamAdapter

/** Kind 2 shows the announcements. */
class PageObserver(private val fragment: StreamFragment, private val kind: Int) : Observer<List<AnnouncementsItem>> {
    override fun onChanged(value: List<AnnouncementsItem>) {
        if (kind != 2) return
        // Replaces the whole list and redraws every row.
        fragment.streamAdapter?.apply { items = value }?.notifyDataSetChanged()
    }
}

/** Kind 3 shows the error in the page's error colour. */
class ErrorObserver(private val fragment: StreamFragment, private val kind: Int) : Observer<String> {
    override fun onChanged(value: String) {
        if (kind != 3) return
        fragment.view?.findViewById<TextView>(R.id.stream_error)?.apply {
            text = value
            visibility = View.VISIBLE
        }
    }
}

/** Kind 1 titles the stream with the course's name. */
class CourseObserver(private val fragment: StreamFragment, private val kind: Int) : Observer<GCCoursesItem?> {
    override fun onChanged(value: GCCoursesItem?) {
        // A null course passes a null name to showTitle.
        if (kind == 1) fragment.showTitle(value?.name)
    }
}

/** Kind 3 applies the filter text. */
class FilterObserver(private val fragment: StreamFragment, private val kind: Int) : Observer<String> {
    override fun onChanged(value: String) {
        // The kind values are checked per observer class, so ErrorObserver also uses 3 for its own
        // case.
        if (kind == 3) fragment.getStreamViewModel().filter(value)
    }
}
