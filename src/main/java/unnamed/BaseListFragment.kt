/*
 * Shows the labels of a list of entries in a RecyclerView, next to a progress view and a not-found
 * view taken from the fragment's layout. onViewCreated looks up those three views into lateinit
 * fields, so doRefresh, handleError404Page and progressView work only after it has run. onResume
 * puts the subclass's title and back-arrow choice on the host activity. Each row tap goes to
 * onRecyclerViewItemClick with the row's adapter position.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A page that lists the labels of its entries, with a loader and a page-not-found view. */
abstract class BaseListFragment<T : Labeled> : Fragment(R.layout.fragment_base_list) {
    /**
     * Set in onViewCreated; reading it or progressView before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mProgress: View
    val progressView get() = mProgress
    private lateinit var list: RecyclerView
    private lateinit var notFound: View

    /** The key the page's answer is kept under. */
    val cacheKey: String get() = arguments?.getString("pageIdentifier").orEmpty()

    /**
     * showTitle passes this to setDisplayHomeAsUpEnabled on each resume.
     */
    open fun isBackIconVisible() = false

    open fun provideScreenTitle(): String? = null

    open fun onRecyclerViewItemClick(view: View, position: Int) {}

    fun coreContext(): Context = requireContext()

    /**
     * Each call returns a new, empty MutableLiveData; the fragment keeps no reference to it.
     */
    fun <D> pageLiveData() = MutableLiveData<D>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mProgress = view.findViewById(R.id.progress)
        notFound = view.findViewById(R.id.page_not_found)
        list = view.findViewById(R.id.list)
        // Gives the list a vertical linear layout, which the rows need in order to be laid out at
        // all.
        list.layoutManager = LinearLayoutManager(context)
    }

    override fun onResume() {
        super.onResume()
        showTitle()
    }

    fun showTitle() {
        requireActivity().title = provideScreenTitle()
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(isBackIconVisible())
    }

    fun doRefresh(items: List<T>) {
        // Installs a new adapter over [items] rather than notifying the old one, so each call
        // redraws every row.
        list.adapter = LabelAdapter(items)
    }

    /**
     * Sets the title directly, and it stays until the next onResume calls showTitle; for example
     * ("Missing", false, true) hides the list and shows the not-found view.
     */
    fun handleError404Page(pageTitle: String, showList: Boolean, showNotFound: Boolean) {
        requireActivity().title = pageTitle
        list.visibility = if (showList) View.VISIBLE else View.GONE
        notFound.visibility = if (showNotFound) View.VISIBLE else View.GONE
    }

    private inner class LabelAdapter(private val items: List<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = items[position].label
            // The position is read when the tap happens, not at bind time, so moves are reflected;
            // a row already removed reports RecyclerView.NO_POSITION (-1).
            holder.itemView.setOnClickListener { onRecyclerViewItemClick(it, holder.bindingAdapterPosition) }
        }
    }
}
