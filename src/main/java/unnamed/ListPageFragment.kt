package unnamed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.snappy.core.database.entitiy.DBPageEntity
import com.snappy.core.extensions.getHomePage

/** A page of records; each row shows the record's listed fields, with their names when the page shows labels. */
class ListPageFragment : BaseListFragment<ListPageFragment.Row>(), ListPageViewModel.PageListener {
    class Row(private val entity: DBPageEntity) : Labeled() {
        override fun getLabel() = entity.pageData.filterKeys { it != "unique_key_appy_pie" }.entries
            .joinToString("\n") { if (entity.labelFlag == "1") "${it.key}: ${it.value}" else it.value }
    }

    private val entities = ArrayList<DBPageEntity>()
    private val pageIdentifier get() = arguments?.getString("pageIdentifier").orEmpty()

    override fun isBackIconVisible() = true

    override fun provideScreenTitle() = manifestData.getHomePage(pageIdentifier)?.pageNewid

    /** Called on the parsing thread for each record; the rows show once the whole list is posted. */
    override fun onPageEntity(entity: DBPageEntity) {
        synchronized(entities) { entities.add(entity) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProvider(this).get(ListPageViewModel::class.java)
        viewModel.pageListener = this
        viewModel.isLoading.observe(viewLifecycleOwner) { mProgress.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.rows.observe(viewLifecycleOwner) { rows ->
            if (rows == null) {
                mProgress.visibility = View.GONE
                handleError404Page(provideScreenTitle().orEmpty(), false, true)
            } else {
                doRefresh(synchronized(entities) { entities.map(::Row) })
            }
        }
        synchronized(entities) { entities.clear() }
        viewModel.loadPage(ClientProvider.getAppSyncClient(coreContext()), pageIdentifier)
    }
}
