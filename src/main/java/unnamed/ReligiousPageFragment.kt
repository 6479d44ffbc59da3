/*
 * Shows the list entries loaded for the page identifier in the arguments and opens the page of a
 * tapped entry. onAttach gets the AppSync client first. onViewCreated then gets or builds the view
 * model, starts the fetch, and observes the response and the loading flag for as long as the view
 * lives. A response flagged for 404 shows the error page, a single entry jumps straight to its
 * page, and any other list refreshes the adapter.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.kotlin.mNative.activity.home.fragments.pages.religious.model.ReligiousData
import com.kotlin.mNative.activity.home.fragments.pages.religious.model.ReligiousPageResponse
import com.snappy.core.extensions.getHomePage

class ReligiousPageFragment : BaseListFragment<ReligiousData>() {

    var viewModel: PageViewModel? = null
    var response: ReligiousPageResponse? = null
    /**
     * Set in onAttach and read by PageViewModelInitializer, which runs after attach.
     */
    lateinit var appSyncClient: AWSAppSyncClient

    override fun isBackIconVisible() = true

    override fun provideScreenTitle(): String? {
        // A missing identifier or an unknown page leaves the title null.
        val home = manifestData.getHomePage(arguments?.getString("pageIdentifier"))
        return home?.pageNewid
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appSyncClient = ClientProvider.getAppSyncClient(coreContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRecyclerViewItemClick(view: View, position: Int) {
        // A position past the end, or a response not yet loaded, gives a null item, and
        // canOpenPage then decides with null.
        val item = response?.list?.getOrNull(position)
        if (activity?.canOpenPage(item?.value, "") == true) {
            val fragment = PageFragmentFactory.newInstance(item?.name ?: "", item?.value ?: "")
            // Keeps any arguments the factory set and adds the common navigation flag to them.
            val arguments = fragment.arguments ?: Bundle()
            fragment.arguments = addCommonPageNavigationFlag(arguments)
            addFragment(fragment)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The provider returns the view model already in viewModelStore, so the initializer runs
        // only once. The fetch in apply still runs on every onViewCreated.
        viewModel = ViewModelProvider(viewModelStore, LazyViewModelFactory(PageViewModelInitializer(this))).get(PageViewModel::class.java).apply {
            // apiCall
            arguments?.getString("pageIdentifier")?.let { pageIdentifier ->
                isLoading.value = true
                getPageData(pageIdentifier, cacheKey)
            }

        }

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed.
        viewModel?.pageResponse?.observe(viewLifecycleOwner, FunctionObserver<ReligiousPageResponse?> { response ->
            this.response = response
            // A null response or flag compares as not equal, and the compare ignores case.
            if (response?.show404Page.equals("1", true)) {
                val newId = manifestData.getHomePage(arguments?.getString("pageIdentifier"))?.pageNewid ?: ""
                handleError404Page(newId, false, true)
                return@FunctionObserver
            }
            if (response?.list?.size == 1) {
                // A single entry is opened directly and this list page is removed
                val item = this.response?.list?.getOrNull(0)
                if (activity?.canOpenPage(item?.value, "") == true) {
                    val fragment = PageFragmentFactory.newInstance(item?.name ?: "", item?.value ?: "")
                    addFragment(fragment)
                }
                // Removes this list page even if the single entry could not be opened.
                fragmentManager?.let {
                    val transaction = it.beginTransaction()
                    transaction.remove(this)
                    transaction.commit()
                }
            } else {
                // A null list leaves the current items unchanged.
                response?.list?.let { doRefresh(it) }
            }
        })

        // Toggles the progress view to match the loading flag.
        viewModel?.isLoading?.observe(viewLifecycleOwner, FunctionObserver<Boolean> { isLoading ->
            mProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
        })
    }
}
