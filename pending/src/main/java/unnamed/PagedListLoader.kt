package unnamed

import androidx.paging.LoadType
import java.util.concurrent.atomic.AtomicBoolean

class PagedListLoader<K, V : Any>(
    val pagedListScope: ze2,
    val config: cyd.b,
    val source: ryd<K, V>,
    val notifyDispatcher: ve2,
    val fetchDispatcher: ve2,
    val pageConsumer: PageConsumer<V>,
    val keyProvider: KeyProvider<K>
) {
    val invalidated = AtomicBoolean(false)

    val stateHolder = cfb(this)

    fun loadPage(type: LoadType, result: ryd.b.b_2<K, V>) {
        // Once invalidated, late results are dropped, so no state change or further fetch follows.
        if (invalidated.get()) return

        // An accepted page keeps loading in the same direction; only APPEND and PREPEND may reach
        // this point, any other type throws.
        if (pageConsumer.tryHandlePage(type, result)) {
            when (type) {
                LoadType.APPEND -> appendPage()
                LoadType.PREPEND -> prependPage()
                else -> throw IllegalStateException("Can only fetch more during append/prepend")
            }
        } else {
            // A rejected page with no items reports one end state and a non-empty one the other.
            val newState = if (result.a.isEmpty()) {
                vlb.b.b
            } else {
                vlb.b.c
            }

            stateHolder.b(type, newState)
        }
    }

    fun appendPage() {
        val key = keyProvider.getAppendKey()

        // A null key skips the fetch and passes the fixed result ryd.b.b_2.f straight to loadPage.
        if (key == null) {
            loadPage(LoadType.APPEND, ryd.b.b_2.f)
        } else {
            // The loading state is reported before the fetch is launched, so it always precedes
            // the result.
            stateHolder.b(LoadType.APPEND, vlb.a.b)

            val params = ryd.a.a_2(config.a, key, config.c)

            // Launches the page fetch in the paged list scope on the fetch dispatcher
            cog.w(pagedListScope, fetchDispatcher, null, dfb(this, params, LoadType.APPEND, null), 2)
        }

    }

    fun prependPage() {
        val key = keyProvider.getPrependKey()

        if (key == null) {
            loadPage(LoadType.PREPEND, ryd.b.b_2.f)
        } else {
            stateHolder.b(LoadType.PREPEND, vlb.a.b)

            val params = ryd.a.b(config.a, key, config.c)

            cog.w(pagedListScope, fetchDispatcher, null, dfb(this, params, LoadType.PREPEND, null), 2)
        }
    }

    interface PageConsumer<V : Any> {
        fun tryHandlePage(type: LoadType, result: ryd.b.b_2<*, V>): Boolean
        fun onStateChanged(type: LoadType, state: vlb)
    }

    interface KeyProvider<K> {
        fun getAppendKey(): K?
        fun getPrependKey(): K?
    }
}
