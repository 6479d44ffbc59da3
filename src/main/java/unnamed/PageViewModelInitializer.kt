/*
 * When invoked, creates a PageViewModel from the fragment's AppSync client and its page LiveData.
 */
package unnamed

internal class PageViewModelInitializer(private val fragment: ReligiousPageFragment) : () -> PageViewModel {
    /**
     * Reads the lateinit client, so this must run after the fragment's onAttach.
     */
    override fun invoke(): PageViewModel = PageViewModel(fragment.appSyncClient, fragment.pageLiveData())
}
