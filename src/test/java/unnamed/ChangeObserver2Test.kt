/*
 * Robolectric tests of ChangeObserver2 with several case numbers and of pages whose answers come
 * from the store or a mock server. Pages are opened through a helper that waits for a given
 * condition. Connectivity, the wallet balance and the logged-in user are set directly, and then
 * the test checks how the screen reacts.
 */
package unnamed

import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.DriveFile
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCCourseWorkItem
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCDriveFile
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCMaterialsItem
import com.kotlin.mNative.activity.home.fragments.pages.coupon.view.CouponViewFragment
import com.kotlin.mNative.activity.home.fragments.pages.woocommerce.WCHomeActivity
import com.snappy.core.database.entitiy.core.CoreUserInfo
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChangeObserver2Test {
    private val store = newStore()

    /**
     * Opens the page with the given id, using answer as its stored data, and returns it once ready
     * holds for it.
     */
    private fun page(id: String, answer: String? = null, ready: (Fragment) -> Boolean = { true }) = store.openPage(id, answer, ready)

    private fun Fragment.view(id: Int): View = requireView().findViewById(id)

    @Test fun courseWorkMaterialsOfflineOnlineAndNone() {
        // Only one drive answer is queued, so only one file lookup can succeed.
        val drive = MockWebServer().apply { enqueue(MockResponse().setBody("""{"id":"d1","mimeType":"application/pdf"}""")) }
        System.setProperty("drive.url", drive.url("/").toString())
        val main = startMain()
        val work = CourseWorkFragment().also { main.addFragment(it, true) }
        waitFor { work.view != null }
        val material = { id: String -> GCMaterialsItem(GCDriveFile(DriveFile(id, id.uppercase(), null, null))) }
        val manager = main.getSystemService(ConnectivityManager::class.java)
        val online = manager.activeNetworkInfo
        // With no active network, the page is offline.
        shadowOf(manager).setActiveNetworkInfo(null)
        // Offline, the null material is skipped and the other two show as "file" without any
        // lookup. That gives the title row plus two rows.
        ChangeObserver2(work, 1).onChanged(GCCourseWorkItem("Essay", listOf(material("d1"), null, material("d2"))))
        waitFor { work.rows(R.id.page_rows).size == 3 }
        assertEquals(listOf("Essay", "D1 · file", "D2 · file"), work.labels(R.id.page_rows))
        shadowOf(manager).setActiveNetworkInfo(online)
        ChangeObserver2(work, 1).onChanged(GCCourseWorkItem("Essay", listOf(material("d1"))))
        // Back online, d1 is looked up, and its label takes the type from the server's mime type.
        waitFor { work.labels(R.id.page_rows) == listOf("Essay", "D1 · pdf") }
        // A null course work item gives the empty-state text.
        ChangeObserver2(work, 1).onChanged(null)
        assertEquals("Nothing here yet", work.text(R.id.page_status))
        drive.shutdown()
    }

    @Test fun aLuckyFirstCouponShowsTheRedeemText() {
        // Revealing the coupon is recorded as a success.
        store.record("RevealCoupon", "coupons", """{"status":"1"}""")
        val coupons = page("coupons", """{"list":[{"coupon_unlucky":0}],"languageSetting":{"redeem":"Redeem now"}}""") { (it as CouponViewFragment).pageData != null }
        // Case 2 with "0" must not show the status yet.
        ChangeObserver2(coupons, 2).onChanged("0" to null)
        assertEquals(View.GONE, coupons.view(R.id.page_status).visibility)
        coupons.view(R.id.page_action).performClick()
        // The redeem text appears only after the action is clicked.
        waitFor { coupons.view(R.id.page_status).visibility == View.VISIBLE }
        assertEquals("Redeem now", coupons.text(R.id.page_status))
    }

    @Test fun aNewQuestionJoinsTheList() {
        val forum = page("forum")
        (forum.view(R.id.forum_ask) as EditText).setText("Where?")
        forum.view(R.id.forum_ask_button).performClick()
        // The new question must appear at the top of the list.
        waitFor { forum.rows(R.id.forum_questions).firstOrNull()?.let { (it.itemView as TextView).text } == "Where?" }
    }

    @Test fun theOrderFormSwapsLoaderAndContentOrShowsItsErrorWithoutAnAnswer() {
        // With no answer, the order page shows its error and hides the loader.
        assertEquals(View.GONE, page("order") { it.view(R.id.page_error).visibility == View.VISIBLE }.view(R.id.page_progress).visibility)
        val order = page("order", """{"items":[]}""") { it.view(R.id.page_empty).visibility == View.VISIBLE }
        val views = listOf(R.id.page_progress, R.id.page_error, R.id.page_status, R.id.page_empty).map { order.view(it) }
        // An empty item list shows both the status and the empty view.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), views.map { it.visibility })
        // Case 4 with true shows the loader and hides the other three views.
        ChangeObserver2(order, 4).onChanged(true)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE), views.map { it.visibility })
    }

    @Test fun photoEntriesBecomePagesOrPageNotFound() {
        // Each entry becomes one row labelled by its name.
        val photos = page("photos", """{"list":[{"name":"Saints","identifire":"saints","iconName":"star"}],"show404Page":"0"}""") { it.rows().size == 1 }
        assertEquals("Saints", photos.labels()[0])
        // An empty list with show404Page "1" shows the not-found view, and the activity title is
        // the page's title.
        val missing = page("photos", """{"list":[],"show404Page":"1"}""") { it.view(R.id.page_not_found).visibility == View.VISIBLE }
        assertEquals("Photos", missing.requireActivity().title)
    }

    @Test fun loggingOutForgetsTheShopUser() {
        (RuntimeEnvironment.getApplication() as AppyApplication).userInfo.value = CoreUserInfo("ann@x.org", "Ann")
        val shop = Robolectric.buildActivity(WCHomeActivity::class.java).setup().get()
        val users = shop.getSharedPreferences("shop", 0)
        assertEquals("ann@x.org", users.getString(LoginConfig.userKey, null))
        // Setting loggedOut finishes the activity and removes the saved user.
        shop.provideViewModel().loggedOut.value = true
        assertTrue(shop.isFinishing && !users.contains(LoginConfig.userKey))
    }

    @Test fun walletPaysInPartInFullOrNotAndGatewaysFollow() {
        // Opens the pay page with a given wallet balance. The balance returns to 0 even if opening
        // fails, so later pages do not see it.
        val pay = { balance: Float, preselected: String ->
            PaymentGatewayService.walletBalance = balance
            try {
                page("pay", """{"currencyCode":"USD","amountTobePaid":100,"currencyDecimalPlaces":2,"walletCurrencies":["USD"],"items":[{"paymentType":"wallet",
                    "paymentName":"Wallet"},{"paymentType":"card","paymentName":"Card"},{"paymentType":"cod"}]$preselected}""") { it.view(R.id.page_progress).visibility == View.GONE }
            } finally { PaymentGatewayService.walletBalance = 0f }
        }
        // A control counts as offered only when it is both shown and enabled.
        val shown = { page: Fragment -> listOf(R.id.wallet_part, R.id.wallet_full, R.id.wallet_check).map { page.view(it).run { isShown && isEnabled } } }
        val partial = pay(40f, "") as WalletPaymentFragment
        // A balance of 40 against 100 allows paying in part but not in full, and the wallet box
        // starts checked.
        assertEquals(listOf(true, false, true), shown(partial))
        assertTrue(partial.binding!!.walletCheckBox.isChecked)
        assertEquals("Available balance $40.00", partial.text(R.id.wallet_balance))
        // The wallet is left out of the gateways, and cod is listed as Cash on delivery.
        assertEquals(listOf("Card", "Cash on delivery"), partial.labels(R.id.page_rows))
        // A balance of 150 covers 100, so full payment is offered; a balance of 0 offers nothing.
        assertEquals(listOf(false, true, true), shown(pay(150f, "")))
        assertEquals(listOf(false, false, false), shown(pay(0f, "")))
        // A preselected card skips the gateway list and shows the unpaid amount.
        val card = pay(150f, ""","preSelectedPaymentMethod":"card"""")
        assertEquals("Card: unpaid 100.0", card.text(R.id.page_status))
        assertTrue(card.rows(R.id.page_rows).isEmpty())
    }
}
