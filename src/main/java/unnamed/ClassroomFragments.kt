/*
 * Fragments of a classroom page, hosted by GoogleClassroomHomeActivity, which supplies the page
 * response and the view model's API. CourseFragment fetches the courses with api.courses() when
 * its view is created and again each time refreshData emits true, then hands the list to
 * CourseListAdapter. A row's name opens its course through the host, and its link goes to
 * CourseItemClickListener. LandingFragment places the stream and course-work fragments in child
 * containers and opens ClassroomActionFragment. That fragment posts turnIn and turns the HTTP
 * outcome into a GCCommonResponseModel on its answer LiveData, which ChangeObserver kind 2
 * watches.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.model.GCCommonResponseModel
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.home.fragments.pages.classroom.bridgecodes.GCPageResponse
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.activity.GoogleClassroomHomeActivity
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.classes.model.GCCoursesItem
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.classes.model.GCCoursesResponse
import com.snappy.core.di.CoreComponent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** A fragment of the classroom page. */
abstract class BaseFragment : Fragment() {
    val coreComponent: CoreComponent get() = (requireActivity().application as AppyApplication).coreComponent

    fun getHomeActivity() = activity as? GoogleClassroomHomeActivity

    /**
     * Falls back to a new, default GCPageResponse when the host is not the classroom activity or
     * has no page response.
     */
    fun loadPageResponse(): GCPageResponse = getHomeActivity()?.pageResponse ?: GCPageResponse()

    /** Shows the page's colour behind the fragment. */
    fun loadData() {
        // Does nothing while the view is null, so it has to run from onViewCreated or later. A
        // colour that cannot be parsed gives a transparent background.
        view?.setBackgroundColor(ColorParser.parseColor(loadPageResponse().provideStyle.providePageBgColor))
    }

    /**
     * Ten items per page unless a subclass overrides it.
     */
    open fun getPageSize() = 10
}

/** A course's page, holding its stream and its course work, and a way to turn the work in. */
class LandingFragment : Fragment(R.layout.fragment_landing) {
    var courseItem: GCCoursesItem? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The hard cast throws ClassCastException under any other host, and a null courseItem id
        // is passed on as a null courseId.
        view.findViewById<View>(R.id.landing_turn_in).setOnClickListener {
            (activity as GoogleClassroomHomeActivity).show(ClassroomActionFragment().apply { arguments = Bundle().apply { putString("courseId", courseItem?.id) } }, true)
        }
        // Runs only on first creation; after a recreation the child fragment manager restores the
        // stream and course-work fragments, and replacing them again would discard that restored
        // state.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().replace(R.id.landing_container, StreamFragment())
            .replace(R.id.landing_course_work, CourseWorkFragment()).commit()
    }
}

/** The user's courses: a row opens the course's stream, its link the course's web page. */
class CourseFragment : BaseFragment() {
    var courses: List<GCCoursesItem> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_courses, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadData()
        val adapter = CourseListAdapter(FragmentPageResponse(this, loadPageResponse()))
        view.findViewById<RecyclerView>(R.id.course_list).adapter = adapter
        // Reloads only on true, in addition to the direct load on the next line.
        getHomeActivity()?.viewModel?.refreshData?.observe(viewLifecycleOwner) { if (it) load(adapter) }
        load(adapter)
    }

    private fun load(adapter: CourseListAdapter) {
        // If the host, its view model or its API is null, no request is made and the list stays as
        // it is.
        getHomeActivity()?.viewModel?.api?.courses()?.enqueue(object : Callback<GCCoursesResponse> {
            override fun onResponse(call: Call<GCCoursesResponse>, response: Response<GCCoursesResponse>) {
                // Retrofit gives a null body for a non-2xx answer, which becomes an empty list and
                // clears the rows.
                courses = response.body()?.courses.orEmpty()
                adapter.courses = courses
                adapter.notifyDataSetChanged()
            }

            // On a failed request the rows already shown stay as they were.
            override fun onFailure(call: Call<GCCoursesResponse>, t: Throwable) {}
        })
    }

    fun openUrl(url: String) = requireContext().openWebPage(url)

    fun openCourse(courseId: String) = getHomeActivity()?.openCourse(CourseArgs(this, courseId))
}

interface ItemActionListener {
    fun <T> onOkClick(type: String, item: T)

    fun onItemClick(type: String)
}

/** The course rows, in the page's text colour: a row opens its course, its link its URL. */
class CourseListAdapter(args: FragmentPageResponse) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The cast throws unless the FragmentPageResponse was built with a CourseFragment.
     */
    val callback = args.fragment as CourseFragment
    /**
     * The course names take the style's progress-bar colour, or transparent when that colour
     * cannot be parsed.
     */
    private val textColor = ColorParser.parseColor(args.pageResponse.provideStyle.provideProgressBarColor)
    var courses: List<GCCoursesItem> = emptyList()

    override fun getItemCount() = courses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.course_row, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val name = holder.itemView.findViewById<TextView>(R.id.course_name)
        name.text = courses[position].name
        name.setTextColor(textColor)
        // The position is captured at bind time, which stays correct because each reload rebinds
        // every row; a course without an id ignores the tap.
        name.setOnClickListener { courses[position].id?.let { callback.openCourse(it) } }
        val listener: ItemActionListener = CourseItemClickListener(this, position)
        holder.itemView.findViewById<View>(R.id.course_link).setOnClickListener { listener.onItemClick("link") }
    }
}

/** A classroom action: turning in a course's work; its answer decides what follows. */
class ClassroomActionFragment : BaseFragment() {
    val answer = MutableLiveData<GCCommonResponseModel>()

    fun classroomActivity() = getHomeActivity()

    fun pageData() = loadPageResponse()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_classroom_action, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        answer.observe(viewLifecycleOwner, ChangeObserver(this, 2))
        view.findViewById<View>(R.id.action_turn_in).setOnClickListener {
            // requireArguments throws when the fragment has no arguments, and a missing courseId
            // is sent as an empty path segment.
            getHomeActivity()?.viewModel?.api?.turnIn(requireArguments().getString("courseId").orEmpty())?.enqueue(object : Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    answer.value = when {
                        // A 401 is told apart from other errors, so the observer can refresh the
                        // token. Any other non-2xx answer is a server error whose message is null
                        // when the error body is blank; for example, a 500 with an empty body
                        // gives a null message.
                        response.code() == 401 -> GCCommonResponseModel(isTokenRefresh = true)
                        response.isSuccessful -> GCCommonResponseModel(isSuccess = true)
                        else -> GCCommonResponseModel(isServerError = true, message = response.errorBody()?.string()?.takeIf { it.isNotBlank() })
                    }
                }

                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    // Any transport or conversion failure is reported as an internet error.
                    answer.value = GCCommonResponseModel(isInternetError = true)
                }
            })
        }
    }
}
