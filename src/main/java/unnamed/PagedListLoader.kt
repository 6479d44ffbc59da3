/*
 * Loads pages on demand in either direction from a PagingSource and reports load states to a
 * PageConsumer. appendPage and prependPage ask the KeyProvider for a key, mark that direction
 * Loading and launch fetchPage on the fetch dispatcher. fetchPage then switches to the notify
 * dispatcher and feeds the result back into loadPage. loadPage offers the page to the consumer
 * and, if the consumer wants more, starts the next fetch in the same direction. Once the source
 * answers Invalid, the invalidated flag makes every later loadPage return at once.
 */
package unnamed

import androidx.paging.LoadState
import androidx.paging.LoadType
import androidx.paging.PagedList
import androidx.paging.PagingSource
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PagedListLoader<K : Any, V : Any>(
    val pagedListScope: CoroutineScope,
    val config: PagedList.Config,
    val source: PagingSource<K, V>,
    val notifyDispatcher: CoroutineDispatcher,
    val fetchDispatcher: CoroutineDispatcher,
    val pageConsumer: PageConsumer<V>,
    val keyProvider: KeyProvider<K>
) {
    /**
     * Nothing here resets this flag, so once fetchPage sets it, this loader delivers no further
     * pages.
     */
    val invalidated = AtomicBoolean(false)

    val stateHolder = LoadStateHolder(this)

    fun loadPage(type: LoadType, result: PagingSource.LoadResult.Page<K, V>) {
        if (invalidated.get()) return

        // A true answer means the consumer wants more in the same direction, so another fetch
        // starts. Only APPEND and PREPEND are allowed there, so a REFRESH page that the consumer
        // accepts throws.
        if (pageConsumer.tryHandlePage(type, result)) {
            when (type) {
                LoadType.APPEND -> appendPage()
                LoadType.PREPEND -> prependPage()
                else -> throw IllegalStateException("Can only fetch more during append/prepend")
            }
        } else {
            // Otherwise that direction stops loading, and an empty page marks its end: 0 items
            // gives NotLoading(true), and 5 items gives NotLoading(false).
            val newState = if (result.data.isEmpty()) {
                LoadState.NotLoading(true)
            } else {
                LoadState.NotLoading(false)
            }

            stateHolder.setState(type, newState)
        }
    }

    fun appendPage() {
        val key = keyProvider.getAppendKey()

        // A null key skips the fetch and passes an empty page straight to loadPage.
        if (key == null) {
            loadPage(LoadType.APPEND, PagingSource.LoadResult.Page<K, V>(emptyList(), null, null))
        } else {
            stateHolder.setState(LoadType.APPEND, LoadState.Loading)

            // Requests config.pageSize items from the key (for example 20 when pageSize is 20),
            // with placeholders as configured.
            val params = PagingSource.LoadParams.Append(key, config.pageSize, config.enablePlaceholders)

            // Launches the page fetch in the paged list scope on the fetch dispatcher
            pagedListScope.launch(fetchDispatcher) { fetchPage(this@PagedListLoader, params, LoadType.APPEND) }
        }

    }

    fun prependPage() {
        val key = keyProvider.getPrependKey()

        // Same flow as appendPage, but toward the front of the list.
        if (key == null) {
            loadPage(LoadType.PREPEND, PagingSource.LoadResult.Page<K, V>(emptyList(), null, null))
        } else {
            stateHolder.setState(LoadType.PREPEND, LoadState.Loading)

            val params = PagingSource.LoadParams.Prepend(key, config.pageSize, config.enablePlaceholders)

            pagedListScope.launch(fetchDispatcher) { fetchPage(this@PagedListLoader, params, LoadType.PREPEND) }
        }
    }

    /**
     * tryHandlePage decides whether loading continues, and onStateChanged receives every state the
     * loader sets.
     */
    interface PageConsumer<V : Any> {
        fun tryHandlePage(type: LoadType, result: PagingSource.LoadResult.Page<*, V>): Boolean
        fun onStateChanged(type: LoadType, state: LoadState)
    }

    interface KeyProvider<K> {
        fun getAppendKey(): K?
        fun getPrependKey(): K?
    }
}

/** Reports each load state of the loader to its page consumer. */
class LoadStateHolder<V : Any>(private val loader: PagedListLoader<*, V>) {
    fun setState(type: LoadType, state: LoadState) = loader.pageConsumer.onStateChanged(type, state)
}

/** Loads a page from the source and hands the result on, on the notify dispatcher: a page, an error, or an invalid source. */
suspend fun <K : Any, V : Any> fetchPage(loader: PagedListLoader<K, V>, params: PagingSource.LoadParams<K>, type: LoadType) {
    // load runs in the caller's context, which is the fetch dispatcher when appendPage or
    // prependPage starts it.
    val result = loader.source.load(params)
    withContext(loader.notifyDispatcher) {
        // An Invalid result only sets the flag and reports no state, so the consumer's last state
        // for that direction stays Loading.
        when (result) {
            is PagingSource.LoadResult.Page -> loader.loadPage(type, result)
            is PagingSource.LoadResult.Error -> loader.stateHolder.setState(type, LoadState.Error(result.throwable))
            is PagingSource.LoadResult.Invalid -> loader.invalidated.set(true)
        }
    }
}
