/*
 * Robolectric tests for the religious list page, which the app opens at start when its GetPageData
 * answer is recorded under id "saints". The page helper builds that answer from a show404Page flag
 * and name/value entries, where each value is the page id a row opens. The tests cover the start
 * title, going back to HostFragment, what each kind of row opens, the single-entry shortcut and
 * the not-found view.
 */
package unnamed

import android.view.View
import com.appypie.chatbot.activity.ChatBotActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReligiousPageFragmentTest {
    private val store = newStore()

    /**
     * Entries become {name, value} objects joined with commas. With no entries the list is empty,
     * which the 404 test uses.
     */
    private fun page(id: String, show404: String, vararg entries: Pair<String, String>) = store.record("GetPageData", id,
        """{"show404Page":"$show404","list":[${entries.joinToString { """{"name":"${it.first}","value":"${it.second}"}""" }}]}""")

    @Test fun homePageOpensAtStartTitledWithItsNewIdAndListsItsEntries() {
        page("saints", "0", "Feasts" to "feasts", "Prayers" to "prayers", "Saints" to "saints")
        val activity = startMain()
        val home = activity.top as ReligiousPageFragment
        assertEquals("saints", home.arguments?.getString("pageIdentifier"))
        // The start page takes its title from its own page rather than from "Home Pages", which
        // only shows after going back to HostFragment.
        assertEquals("Saints of the day", activity.title)
        waitFor { home.rows().size == 3 }
        assertEquals(listOf("Feasts", "Prayers", "Saints"), home.labels())
        // The progress bar is hidden once the rows are in.
        assertEquals(View.GONE, home.mProgress.visibility)
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { activity.top is HostFragment }
        assertEquals("Home Pages", activity.title)
    }

    @Test fun rowClickOpensTheEntrysPageWithTheNavigationFlagOrItsOwnScreen() {
        // Rows 1 to 3 cover three outcomes: another list page, a chat bot activity and the wallet
        // payment page.
        page("saints", "0", "Feasts" to "feasts", "Prayers" to "prayers", "Bot" to "assistant", "Payment" to "pay")
        val activity = startMain()
        val home = activity.top as ReligiousPageFragment
        waitFor { home.rows().size == 4 }
        home.rows()[1].itemView.performClick()
        waitFor { activity.top != home }
        val opened = activity.top as ReligiousPageFragment
        assertEquals("prayers", opened.arguments?.getString("pageIdentifier"))
        // A page opened from a row carries isCommonPageNavigation set to true, and the row's name
        // becomes the activity title.
        assertTrue(opened.requireArguments().getBoolean("isCommonPageNavigation"))
        assertEquals("Prayers", activity.title)
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { activity.top === home }
        home.rows()[2].itemView.performClick()
        // The assistant row starts ChatBotActivity instead of pushing a fragment, so the started
        // intent can be read without waiting.
        assertEquals(ChatBotActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        home.rows()[3].itemView.performClick()
        waitFor { activity.top is WalletPaymentFragment }
        assertEquals("Payment", activity.title)
    }

    @Test fun singleEntryOpensThatPageAndRemovesTheList() {
        page("saints", "0", "Feasts" to "feasts")
        val activity = startMain()
        waitFor { activity.top.arguments?.getString("pageIdentifier") == "feasts" }
        // With exactly one entry, that entry's page replaces the list. Only HostFragment and one
        // ReligiousPageFragment, for "feasts", remain.
        assertEquals(listOf(HostFragment::class.java, ReligiousPageFragment::class.java),
            activity.supportFragmentManager.fragments.map { it.javaClass })
    }

    @Test fun show404PageShowsPageNotFound() {
        page("saints", "1")
        val activity = startMain()
        val home = activity.top as ReligiousPageFragment
        val notFound = home.requireView().findViewById<View>(R.id.page_not_found)
        // With show404Page "1", page_not_found becomes visible while the list stays gone.
        waitFor { notFound.visibility == View.VISIBLE }
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.list).visibility)
    }
}
