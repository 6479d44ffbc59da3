/*
 * Shows a page's records as text rows. onViewCreated clears the collected records, registers this
 * fragment as the view model's listener and starts loadPage. The view model then calls
 * onPageEntity for each record. When rows are posted, the collected records are turned into rows.
 * A null value instead hides the loader and shows the 404 page.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.snappy.core.database.entitiy.DBPageEntity
import com.snappy.core.extensions.getHomePage

/** A page of records; each row shows the record's listed fields, with their names when the page shows labels. */
class ListPageFragment : BaseListFragment<ListPageFragment.Row>(), ListPageViewModel.PageListener, LoaderFlagScreen {
    override lateinit var binding: LoadingBinding

    class Row(private val entity: DBPageEntity) : Labeled() {
        /**
         * The unique_key_appy_pie entry is dropped. With labelFlag "1", a record {size: 3} becomes
         * "size: 3", otherwise "3", with one line per field.
         */
        override fun getLabel() = entity.pageData.filterKeys { it != "unique_key_appy_pie" }.entries
            .joinToString("\n") { if (entity.labelFlag == "1") "${it.key}: ${it.value}" else it.value }
    }

    private val entities = ArrayList<DBPageEntity>()
    private val pageIdentifier get() = arguments?.getString("pageIdentifier").orEmpty()

    override fun isBackIconVisible() = true

    override fun provideScreenTitle() = manifestData.getHomePage(pageIdentifier)?.pageNewid

    /** Called on the parsing thread for each record; the rows show once the whole list is posted. */
    override fun onPageEntity(entity: DBPageEntity) {
        // Synchronized because this runs off the main thread while the observer reads the list on
        // the main thread.
        synchronized(entities) { entities.add(entity) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProvider(this).get(ListPageViewModel::class.java)
        viewModel.pageListener = this
        binding = LoadingBinding(view, mProgress)
        viewModel.isLoading.observe(viewLifecycleOwner, ChangeObserver(this, 6))
        viewModel.rows.observe(viewLifecycleOwner) { rows ->
            if (rows == null) {
                binding.setLoading(false)
                binding.executePendingBindings()
                // A null value means the page could not be loaded, so the loader is hidden before
                // the error page is shown.
                handleError404Page(provideScreenTitle().orEmpty(), false, true)
            } else {
                // Rows are built from the collected records; the posted value is checked only for
                // null.
                doRefresh(synchronized(entities) { entities.map(::Row) })
            }
        }
        // Cleared before each load so that a recreated view does not show the previous load's
        // records a second time.
        synchronized(entities) { entities.clear() }
        viewModel.loadPage(ClientProvider.getAppSyncClient(coreContext()), pageIdentifier)
    }
}
