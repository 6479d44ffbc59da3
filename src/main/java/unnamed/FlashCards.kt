/*
 * Shows a list of flash cards and keeps the learned ones in the table_flashCard table, keyed by
 * the page identifier. The card texts come from the "cards" array of the page data. All database
 * work goes through onDatabase, which runs on one shared executor and then re-reads the learned
 * set, so every tap or reset ends with a redraw of the list. A reset first goes through
 * ConfirmDialog, which carries the page back to onConfirm.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SimpleSQLiteQuery
import com.snappy.core.database.roomdatabase.AppDatabase
import java.util.concurrent.Executors

/** A reusable SQL statement of the app's database; subclasses give its SQL. */
abstract class RoomSqlStatement(database: AppDatabase) : SharedSQLiteStatement(database) {
    /**
     * Gives the SQL text that SharedSQLiteStatement compiles; SharedSQLiteStatement reuses one
     * compiled statement between acquire and release.
     */
    abstract fun createSql(): String

    final override fun createQuery() = createSql()
}

/** The flash-card page: a tap marks a card learned; reset, once confirmed, forgets the page's learned cards. */
class FlashCardFragment : Fragment(R.layout.fragment_flash_cards), ActionRunner, ConfirmListener {
    private val database get() = AppDatabase.get(requireContext())
    private val page get() = requireArguments().getString("pageIdentifier").orEmpty()
    private var cards = emptyList<String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.flash_reset).setOnClickListener(ClickDispatcher(this, 2))
        loadPageData { answer ->
            val list = answer.optJSONArray("cards")
            // A missing "cards" array gives length 0 and an empty list, so list!! is reached only
            // when the array exists.
            cards = (0 until (list?.length() ?: 0)).map { list!!.getString(it) }
            // The empty work step only loads the learned set and draws the cards.
            onDatabase {}
        }
    }

    /** Asks to confirm the reset. */
    override fun runAction() = ConfirmDialog().also {
        it.arguments = Bundle().apply { putString("message", getString(R.string.reset_question)) }
        it.listener = this
        it.confirmValue = page
    }.show(childFragmentManager, "reset")

    /**
     * A null value becomes an empty page identifier, which matches only rows stored under that
     * empty key.
     */
    override fun onConfirm(value: String?) = onDatabase { reset(database, value.orEmpty()) }

    /** Runs [work] on the database's thread, then shows the cards, the learned ones ticked. */
    private fun onDatabase(work: () -> Unit) {
        // These values are read on the calling thread before the work is handed to the executor,
        // because the getters call requireContext and requireArguments, which throw once the
        // fragment is detached.
        val database = database
        val page = page
        // The executor lives in the companion, so every FlashCardFragment shares the same single
        // thread, and a write and the read after it run in the order they were submitted.
        executor.execute {
            work()
            val learned = database.query(SimpleSQLiteQuery("SELECT card FROM table_flashCard WHERE flash_card_page_identifier_id = ?", arrayOf(page)))
                .use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toSet() }
            // If the view has been destroyed in the meantime, view is null and nothing is shown.
            view?.post { show(learned) }
        }
    }

    private fun show(learned: Set<String>) {
        val list = view?.findViewById<RecyclerView>(R.id.flash_cards) ?: return
        // A new adapter is made for each redraw, and its rows read the current cards list.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = cards.size

            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                android.view.LayoutInflater.from(parent.context).inflate(R.layout.text, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val card = cards[position]
                (holder.itemView as TextView).text = if (card in learned) "✓ $card" else card
                // A tap inserts the card for this page and then redraws the list with its tick.
                holder.itemView.setOnClickListener { onDatabase { learn(database, page, card) } }
            }
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()

        fun learn(database: AppDatabase, page: String, card: String) = database.openHelper.writableDatabase
            .execSQL("INSERT INTO table_flashCard (flash_card_page_identifier_id, card) VALUES (?, ?)", arrayOf(page, card))

        /** Forgets the learned cards of [page] only. */
        fun reset(database: AppDatabase, page: String) {
            // Release sits in finally, so the statement is handed back even when the delete
            // throws.
            val statement = FlashCardDeleteStatement(database)
            val delete = statement.acquire()
            // Index 1 binds the first placeholder of that statement's SQL.
            delete.bindString(1, page)
            try {
                delete.executeUpdateDelete()
            } finally {
                statement.release(delete)
            }
        }
    }
}
