/*
 * Routes callbacks from five interfaces to one stored object. A player-state callback gets the
 * VideoPlayerState's current value, accept hands its value to a Function1 through
 * AppyApplication.invokeCallback, handle passes the provider to AndroidAppCheckTokenProvider, and
 * a pull-to-refresh reloads the wishlist's paged data. An OkHttp call gets its EventListener from
 * the stored listener. Only the callbacks that match the stored object's actual type can be used;
 * any other one fails on its cast with a ClassCastException.
 */
package unnamed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.exoplayer2.w
import com.google.firebase.database.android.AndroidAppCheckTokenProvider
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.kotlin.AppyApplication
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.asFactory

// Adapts one captured target to several callback interfaces; each callback casts it to the type it needs.
class ListenerBridge(val target: Any) : ConnectivityCallbacks.ConnectivityListener, Deferred.DeferredHandler<Any>, ListenerInterface, SwipeRefreshLayout.OnRefreshListener, EventListener.Factory {
    override fun invoke(listener: Any) {
        target as VideoPlayerState
        listener as w.c

        listener.onPlayerStateChanged(target.currentValue)
    }

    override fun accept(value: Any?) {
        AppyApplication.invokeCallback(value, target as Function1<Any?, Any?>)
    }

    override fun handle(provider: Provider<Any>) {
        target as AndroidAppCheckTokenProvider
        AndroidAppCheckTokenProvider.onAppCheckAvailable(target, provider)
    }

    override fun onRefresh() {
        target as WishlistFragment
        val viewModel = target.provideViewModel()
        // Invalidate both paged sources so their lists reload.
        viewModel.landingSourceFactory?.let { it.wcLandingDataSource.invalidate() }
        viewModel.secondarySourceFactory?.let { it.wcLandingDataSource.invalidate() }
    }

    override fun create(call: Call): EventListener {
        target as EventListener
        // asFactory wraps the single listener, so every call receives that same listener instance.
        return target.asFactory().create(call)
    }
}
