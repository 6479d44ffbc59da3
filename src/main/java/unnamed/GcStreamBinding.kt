/*
 * Hand-written view binding for the gc_stream layout. It looks up the title, list, loader,
 * progress bar and error text once. It keeps display values in properties delegated to bound, and
 * bindViews applies them all to the views at one time.
 */
package unnamed

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Hand-written binding of gc_stream: the stream's title, list, error and loader in the page's colours. */
class GcStreamBinding(root: View) : HandBinding(root) {
    class Toolbar(val titleView: TextView)

    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val toolbar: Toolbar? = Toolbar(root.findViewById(R.id.stream_title))
    private val loader: View = root.findViewById(R.id.stream_loader)
    private val progress: ProgressBar = root.findViewById(R.id.stream_progress)
    private val error: TextView = root.findViewById(R.id.stream_error)

    var loading: Boolean by bound(false)
    var progressBackgroundColor: Int? by bound(null)
    var progressBarColor: String? by bound(null)
    var errorColor: Int? by bound(null)
    var backgroundColor: Int? by bound(null)
    var loaderColor: String? by bound(null)
    var title: String? by bound(null)

    override fun bindViews() {
        /**
         * A null colour leaves the view's current background as it is.
         */
        backgroundColor?.let { root.setBackgroundColor(it) }
        progressBackgroundColor?.let { loader.setBackgroundColor(it) }
        (loaderColor ?: progressBarColor).parseColor()?.let { progress.indeterminateTintList = ColorStateList.valueOf(it) }
        errorColor?.let { error.setTextColor(it) }
        /**
         * GONE rather than INVISIBLE, so a hidden loader takes no space in the layout.
         */
        loader.visibility = if (loading) View.VISIBLE else View.GONE
        toolbar?.titleView?.text = title
    }

    companion object {
        /**
         * When attach is true, the inflated root is also added to the container.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attach: Boolean) = GcStreamBinding(inflater.inflate(R.layout.gc_stream, container, attach))
    }
}
