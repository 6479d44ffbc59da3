package unnamed

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.kotlin.mNative.activity.home.fragments.pages.classroom.bridgecodes.GCPageResponse
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.activity.GoogleClassroomHomeActivity
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.classes.model.GCCoursesItem
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.stream.model.AnnouncementsItem
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.model.GCCommonResponseModel

import org.greenrobot.eventbus.EventBus

class StreamFragment : BaseFragment() {
    private var binding: GcStreamBinding? = null
    /**
     * The cast throws if the parent fragment is not a LandingFragment; the value is read once and
     * then kept for the fragment's lifetime.
     */
    private val courseId by lazy { (this.parentFragment as LandingFragment).courseItem?.id }
    private var courseItem: GCCoursesItem? = null
    private lateinit var streamViewModel: StreamViewModel
    private val adapter by lazy { StreamAdapter(pageResponse, StreamAdapterCallback(this)) }
    val pageResponse: GCPageResponse by lazy { loadPageResponse() }
    private val announcements = ArrayList<AnnouncementsItem>()
    private var filterText = ""
    private val responseModel = GCCommonResponseModel()
    private val announcementItem by lazy {
        AnnouncementsItem()
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Building the params forces pageResponse to load here, before any view exists; with no
        // course the id is passed as an empty string.
        val params = StreamParams(this, pageResponse, courseId.orEmpty(), announcementItem)
        streamViewModel = CachedProvider.create(StreamViewModelFactory(params, StreamRepository(coreComponent), StreamDataSource(StreamCache()))).get() as StreamViewModel

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        courseItem = (parentFragment as LandingFragment).courseItem
        // Both calls pass the same course id; the second reaches the activity only when it is a
        // GoogleClassroomHomeActivity.
        this.getHomeActivity()?.viewModel?.classroomModel?.setCourseId(courseItem?.id)
        (activity as? GoogleClassroomHomeActivity)?.viewModel?.classroomModel?.setCourseId(courseItem?.id)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GcStreamBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to [Activity.onStart] of the containing
     * Activity's lifecycle.
     */
    override fun onStart() {
        super.onStart()
        try {
            // Any exception from register, such as registering the same subscriber twice, is
            // ignored.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
        }
    }
    /**
     * Called when the Fragment is no longer started.  This is generally
     * tied to [Activity.onStop] of the containing
     * Activity's lifecycle.
     */
    override fun onStop() {
        super.onStop()
        try {
            // Registration happens in onStart and removal in onStop, and any error from
            // unregistering is ignored.
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
        }
    }
    /**
     * Called immediately after [.onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     * @param view The View returned by [.onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
        binding?.loading = false
        binding?.executePendingBindings()
        binding?.progressBackgroundColor = ColorParser.parseColor(pageResponse.provideStyle.provideProgressBgColor)
        binding?.progressBarColor = pageResponse.provideStyle.provideProgressBarColor
        binding?.errorColor = ColorParser.parseColor(pageResponse.provideStyle.provideErrorColor)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(requireActivity())
        // The same lazily created announcementItem is given to the view model in onAttach and,
        // carrying the course, placed first in the list here.
        val stream = announcementItem
        stream.courseItem = courseItem
        binding?.recyclerView?.adapter = adapter
        // DEFAULT_POSITION is 0, so this item always goes ahead of any announcement already in the
        // list.
        announcements.add(DEFAULT_POSITION,stream)
        binding?.backgroundColor = ColorParser.parseColor(pageResponse.provideStyle.providePageBgColor)
        binding?.loaderColor = pageResponse.provideStyle.provideProgressBarColor

        getStreamViewModel().run {
            announcementsLiveData?.observe(viewLifecycleOwner, PageObserver(this@StreamFragment, 2))
            errorLiveData?.observe(viewLifecycleOwner, ErrorObserver(this@StreamFragment, 3))
        }
        this.getHomeActivity()?.viewModel?.let { viewModel ->
            viewModel.courseLiveData?.observe(viewLifecycleOwner, CourseObserver(this@StreamFragment, 1))
        }
        getStreamViewModel().run {
            // load() runs only while filterLiveData is null, so a view model that already holds
            // one is not loaded again when the view is recreated.
            if (filterLiveData == null)
                load()
            this.filterLiveData?.observe(viewLifecycleOwner, FilterObserver(this@StreamFragment, 3))
        }
        binding?.executePendingBindings()
    }
    override fun getPageSize(): Int {
        // Fixed page size of 20 items.
        return 20
    }
    fun getStreamViewModel(): StreamViewModel {
        return streamViewModel
    }
    fun showTitle(title: String?) {
        // Sets the loading flag while the title is updated.
        binding?.loading = true
        // A null or empty title falls back to the title derived from the page response.
        if (TextUtils.isEmpty(title))
            binding?.title = DateUtils.getPageTitle(pageResponse)
        else
            binding?.title = title
        binding?.toolbar?.titleView?.let {
            ViewHelper.animateError(it, null, 3)
        }
        binding?.loading = false
        binding?.executePendingBindings()
    }
    companion object {
        private const val DEFAULT_POSITION = 0
    }
}
