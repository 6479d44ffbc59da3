/*
 * Lists the manifest's home pages and, on a fresh start, asks HomeNavigator for the first one and
 * gives it to HomeSelectionHandler.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.kotlin.mNative.activity.home.view.MainActivity
import com.snappy.core.globalmodel.Home

/** MainActivity's first screen: lists the app's pages and opens the home page at start. */
class HostFragment : BaseListFragment<Home>() {
    private var pageOpened = false

    override fun provideScreenTitle(): String = getString(R.string.app_name)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        doRefresh(manifestData.home)
        // Skipped when state is being restored or after onPageOpened, so coming back does not open
        // the home page again.
        if (savedInstanceState == null && !pageOpened) HomeNavigator.findHome(manifestData, HomeSelectionHandler(this))
    }

    /**
     * The row position indexes the same manifestData.home list that was passed to doRefresh.
     */
    override fun onRecyclerViewItemClick(view: View, position: Int) = proceedToPage(manifestData.home[position].pageIdentifierBecon)

    fun proceedToPage(pageIdentifier: String) = (requireActivity() as MainActivity).openPage(pageIdentifier)

    fun onPageOpened() {
        pageOpened = true
    }
}
