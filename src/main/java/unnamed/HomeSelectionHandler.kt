/*
 * When a home entry arrives, this sends the host fragment to that entry's page and then reports
 * the page as opened.
 */
package unnamed

import com.snappy.core.globalmodel.Home

class HomeSelectionHandler(private val fragment: HostFragment) : HomeNavigator.HomeCallback {
    override fun onHomeReceived(home: Home) {
        fragment.proceedToPage(home.pageIdentifierBecon)
        fragment.onPageOpened()
    }
}
