/*
 * Pages forum questions from the server into a paged list and shows them with any newly asked
 * questions on top. ForumQuestionDataSource asks for page 1, then key + 1 for each following page.
 * Each query is built from the shared builder LiveData, and the loading flag is set before each
 * call and cleared after it. An empty page or a failed call stops further loads. QuestionAdapter
 * puts its local asked list ahead of the paged items and maps every position through itemAt.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.amplify.generated.graphql.GetForumQuestionQuery
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kotlin.mNative.activity.home.fragments.pages.forum.model.questionmodel.DataItem

abstract class BaseListAdapter<T : Any, VH : RecyclerView.ViewHolder>(diffCallback: DiffUtil.ItemCallback<T>) : PagedListAdapter<T, VH>(diffCallback)

/** A holder told when its row is attached, detached and recycled. */
abstract class ViewHolderBase(view: View) : RecyclerView.ViewHolder(view) {
    open fun onViewAttachedToWindow() {}

    open fun onViewDetachedFromWindow() {}

    open fun onViewRecycled() {}
}

/** The forum's questions, page after page (from 1), from the server's GetForumQuestion answers; a first empty page sets the empty flag. */
class ForumQuestionDataSource(private val searchQuery: String, private val builder: MutableLiveData<GetForumQuestionQuery.Builder>,
                              private val isEmptyListLiveData: MutableLiveData<Boolean>, private val isLoading: MutableLiveData<Boolean>,
                              private val client: AWSAppSyncClient, private val queryIdentifier: String) : PageKeyedDataSource<Int, DataItem>() {
    /**
     * A null next key tells the paging library there is nothing after page 1.
     */
    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, DataItem>) = load(1) {
        isEmptyListLiveData.postValue(it.isEmpty())
        callback.onResult(it, null, if (it.isEmpty()) null else 2)
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, DataItem>) =
        load(params.key) { callback.onResult(it, if (it.isEmpty()) null else params.key + 1) }

    /**
     * Loading starts at page 1 and passes null as the previous key, so no earlier pages are ever
     * asked for.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, DataItem>) {}

    private fun load(page: Int, done: (List<DataItem>) -> Unit) {
        isLoading.postValue(true)
        // The builder held in the LiveData is used when there is one, otherwise a new builder;
        // method, search text and page are set on every load.
        val query = (builder.value ?: GetForumQuestionQuery.builder()).method(queryIdentifier).searchQuery(searchQuery).page(page).build()
        client.query(query).enqueue(object : GraphQLCall.Callback {
            override fun onResponse(data: String) {
                isLoading.postValue(false)
                done(Gson().fromJson(data, object : TypeToken<List<DataItem>>() {}.type))
            }

            override fun onFailure(e: Exception) {
                isLoading.postValue(false)
                // A failed call counts as an empty page: on page 1 it sets the empty flag, and on
                // any page it stops further loads.
                done(emptyList())
            }
        })
    }
}

/** The forum's question rows. */
class QuestionAdapter(private val onClick: (DataItem) -> Unit = {}) : HolderAwareAdapter<DataItem, QuestionAdapter.Holder>(object : DiffUtil.ItemCallback<DataItem>() {
    override fun areItemsTheSame(old: DataItem, new: DataItem) = old.id == new.id
    override fun areContentsTheSame(old: DataItem, new: DataItem) = old == new
}) {
    class Holder(view: View) : ViewHolderBase(view)

    // Questions asked here are held locally, newest first, ahead of the paged items.
    private val asked = ArrayList<DataItem>()

    // Positions below asked.size are local items. For example, with 2 asked questions, position 5
    // reads getItem(3) from the paged list.
    private fun itemAt(position: Int) = asked.getOrNull(position) ?: getItem(position - asked.size)

    /** Shows a newly asked question first. */
    fun submitItem(item: QuestionItem) {
        asked.add(0, item)
        notifyItemInserted(0)
    }

    override fun getItemCount() = asked.size + super.getItemCount()

    // A missing item or id gives stable id 0, because the hash code of null is 0.
    override fun getStableId(position: Int) = itemAt(position)?.id.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LayoutInflater.from(parent.context).inflate(R.layout.text, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        (holder.itemView as TextView).text = itemAt(position)?.question
        // The position is read when the row is clicked, so rows moved down by submitItem still
        // open the right question.
        holder.itemView.setOnClickListener { itemAt(holder.bindingAdapterPosition)?.let(onClick) }
    }
}
