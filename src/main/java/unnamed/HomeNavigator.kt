package unnamed

import com.snappy.core.globalmodel.BaseData
import com.snappy.core.globalmodel.Home

/** Finds the app's home page: the first page of its settings. */
object HomeNavigator {
    interface HomeCallback {
        fun onHomeReceived(home: Home)
    }

    fun findHome(manifestData: BaseData, callback: HomeCallback) {
        manifestData.home.firstOrNull()?.let { callback.onHomeReceived(it) }
    }
}
