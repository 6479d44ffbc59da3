/*
 * Checks what taps do on several pages and widgets: a plus code page, an NFT page, place search, a
 * profile form, the web page's buttons, reader controls with a confirmation dialog, a coupon card
 * and video settings. page opens a page through the store with a recorded answer and a readiness
 * check, and keeps the hosting MainActivity in main for intent, clipboard and toast checks. click
 * performs the click, then passes an already-true condition to waitFor before the test asserts.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.appypie.chatbot.activity.WebViewActivity
import com.folioreader.ui.fragment.MediaControllerFragment
import com.folioreader.ui.view.FolioWebView
import com.kotlin.mNative.activity.home.view.MainActivity
import com.kotlin.mNative.activity.videoplay.playerhelper.CoreExoVideoPlayerControlView
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ClickTest {
    private val store = newStore()
    /**
     * Assigned by every page call; only tests that open a page through page may read it.
     */
    private lateinit var main: MainActivity

    /**
     * answer may be null when the test records its own data under another call, as the search test
     * does.
     */
    private fun page(id: String, answer: String?, ready: (Fragment) -> Boolean = { true }) =
        store.openPage(id, answer, ready).also { main = it.requireActivity() as MainActivity }

    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick().also { waitFor { true } }

    @Test fun plusCodeCopiesAndOpens() {
        // Ready once the status text is filled, so the code is showing before any click.
        val code = page("pluscode", """{"plusCode":"8FVC9G8F+6X"}""") { it.text(R.id.page_status).isNotEmpty() }
        // The action copies the raw code and toasts; tapping the status then opens a URL built by
        // appending the code.
        code.click(R.id.page_action)
        assertEquals("8FVC9G8F+6X", main.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("Successfully Copied", ShadowToast.getTextOfLatestToast())
        code.click(R.id.page_status)
        assertEquals("https://plus.codes/8FVC9G8F+6X", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test fun nftFavouriteTogglesAndPermalinkOpensInChrome() {
        var broadcasts = 0
        val nft = page("nft", """{"asset":{"id":7,"name":"Ape","permalink":"https://x/7"}}""") { it.text(R.id.page_status) == "Ape" }
        // Registered after the page is ready, so only broadcasts from the two toggle clicks are
        // counted.
        LocalBroadcastManager.getInstance(main).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcasts++ }
        }, IntentFilter("1132"))
        // The first click marks the asset as a favourite and the second unmarks it; each is
        // expected to send one local broadcast.
        for (shown in listOf("Remove from favourites", "Add to favourites")) {
            nft.click(R.id.page_action)
            assertEquals(shown, nft.text(R.id.page_action))
        }
        assertEquals(2, broadcasts)
        nft.click(R.id.page_status)
        // The permalink is expected to open with an explicit browser package set on the intent.
        assertEquals("com.android.chrome" to "https://x/7", shadowOf(main).nextStartedActivity.let { it.`package` to it.dataString })
    }

    @Test fun searchPlacesLooksUpTheText() {
        // Recorded under the typed query; the results are expected joined by newlines.
        store.record("SearchPlaces", "Paris", """["Paris, FR","Paris, US"]""")
        val search = page("weather", null)
        search.requireView().findViewById<EditText>(R.id.search_query).setText("Paris")
        search.click(R.id.search_go)
        waitFor { search.text(R.id.search_results) == "Paris, FR\nParis, US" }
    }

    @Test fun profileSendsItsFieldsOrAMultipartWithThePhoto() {
        // Two queued answers, consumed in request order: one for the field form and one for the
        // multipart save.
        val server = MockWebServer().apply { repeat(2) { enqueue(MockResponse().setBody("{}")) } }
        System.setProperty("api.url", server.url("/").toString())
        // Builds one checkbox or radio option; defaulSetOption 1 marks it selected.
        val option = { label: String, on: Int -> """{"subFieldLebal":"$label","defaulSetOption":$on}""" }
        val fields = """[{"fieldId":"1","fieldType":"name","fieldValue":"Ann"},{"fieldId":"2","fieldType":"email","fieldValue":"a@x"},
            {"fieldId":"3","fieldType":"checkbox","list":[${option("A", 1)},${option("B", 0)},${option("C", 1)}]},
            {"fieldId":"4","fieldType":"radio","list":[${option("X", 1)},${option("Y", 1)}]},
            {"fieldId":"5","fieldType":"uploadPicture","fieldValue":"https://cdn.x.com/up/a.png"},{"fieldId":"6","fieldType":"phone","fieldValue":"1"}]"""
        val profile = page("profile", """{"fields":$fields,"groupId":"g"}""") { it.rows(R.id.page_rows).size > 2 } as ProfileFragment
        val rows = profile.rows(R.id.page_rows).map { it.itemView as android.view.ViewGroup }
        (rows[0].getChildAt(1) as EditText).setText("Bo")
        // The third child of the checkbox row is option B, which starts unselected; clicking it
        // makes all three options selected.
        rows[2].getChildAt(2).performClick()
        profile.click(R.id.page_action)
        val form = server.takeRequest()
        assertEquals("/v1/profile/fields", form.path)
        // The form body is URL-encoded, so it is decoded before matching.
        val sent = java.net.URLDecoder.decode(form.body.readUtf8(), "UTF-8")
        // name and email are sent as plain form fields along with groupId.
        assertTrue(sent.contains("name=Bo&email=a@x&groupId=g"))
        // Checkboxes join their selected labels with ####, the radio keeps only its last selected
        // option, and the picture keeps just the file name from its URL.
        assertTrue(sent.contains(""""fieldValue":"A####B####C"""") && sent.contains(""""fieldValue":"Y"""") && sent.contains(""""fieldValue":"a.png""""))
        // The email and phone fields are expected to be left out of the JSON field list.
        assertFalse(sent.contains(""""fieldId":"6"""") || sent.contains(""""fieldId":"2""""))
        // Setting photoItem switches the next save to a multipart request on another path.
        profile.photoItem = PhotoItem(File.createTempFile("photo", ".jpg").apply { writeText("jpeg") })
        profile.click(R.id.page_action)
        val multipart = server.takeRequest()
        assertEquals("/v1/profile", multipart.path)
        // The multipart carries a photo part typed file/jpg, a plain part whose value is g, and
        // the picture's file name in its JSON.
        assertTrue(multipart.body.readUtf8().let { it.contains("name=\"photo\"") && it.contains("Content-Type: file/jpg") && it.contains("\r\n\r\ng\r\n") && it.contains(":\"a.png") })
        waitFor { profile.text(R.id.page_status) == "Profile saved" }
        server.shutdown()
    }

    @Test fun webPageReloadsAndGoesForwardOnlyWhenItCan() {
        val web = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("url", "https://a.org")).setup().get()
        // The first child of the content view's first child holds the navigation buttons.
        val buttons = (web.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0).let { (it as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup }
        web.webView.loadUrl("https://b.org")
        buttons.getChildAt(0).performClick()
        // After b.org is loaded, button 0 is expected to leave a.org as the last loaded URL, and
        // button 1 to load nothing new.
        assertEquals("https://a.org", shadowOf(web.webView).lastLoadedUrl)
        buttons.getChildAt(1).performClick()
        assertEquals("https://a.org", shadowOf(web.webView).lastLoadedUrl)
    }

    @Test fun readerControlsAndTheCancelledConfirmation() {
        // Added to a fresh main screen, not through page, so main stays unset in this test.
        val reader = MediaControllerFragment().also { startMain().addFragment(it, true) }
        waitFor { reader.view != null }
        reader.playButton.performClick()
        reader.speedButton.performClick()
        // One click on each is expected to switch play to Pause and speed to 1.5x.
        assertEquals("Pause" to "1.5x", reader.playButton.text.toString() to reader.speedButton.text.toString())
        // selectedText is set directly; popup child 0 copies it and child 1 hides the popup.
        val book = FolioWebView(reader.requireContext()).apply { selectedText = "word" }
        (book.popup.getChildAt(0)).performClick()
        assertEquals("word", reader.requireContext().getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        book.popup.visibility = View.VISIBLE
        book.popup.getChildAt(1).performClick()
        assertEquals(View.GONE, book.popup.visibility)
        // A listener that throws fails the test if the negative button confirms.
        val dialog = ConfirmDialog().apply { listener = ConfirmListener { throw AssertionError("confirmed") } }
        dialog.show(reader.childFragmentManager, "c")
        waitFor { dialog.dialog?.isShowing == true }
        (dialog.dialog as android.app.AlertDialog).getButton(android.app.Dialog.BUTTON_NEGATIVE).performClick()
        // Cancelling must dismiss the dialog and remove it from the fragment manager.
        waitFor { !dialog.isAdded }
    }

    @Test fun couponCardFlipsOntoOneBackground() {
        val card = page("couponcard", """{"title":"10% off","details":"Until May","styleAndNavigation":{"cardColor":"#FF0000","borderColor":"#000000"}}""") {
            it.text(R.id.front_card).isNotEmpty() } as CouponCardFragment
        card.click(R.id.front_card)
        // Clicking the front shows the back card.
        assertEquals(View.VISIBLE, card.binding!!.backCardView.visibility)
        // The same constant state means both backgrounds come from one drawable source.
        assertSame(card.binding!!.backgroundView.background.constantState, card.binding!!.detailBackgroundView.background.constantState)
    }

    @Test fun videoSettingsRowsOpenTheirOptionsOrClose() {
        // Ready once the top page is a VideoFragment; the control view is then looked up inside
        // it.
        val controls = page("video", """{"videoUrl":"about:blank"}""") { it is VideoFragment }.requireView().findViewById<CoreExoVideoPlayerControlView>(R.id.video_controls)
        val list = controls.optionsPopup.contentView as RecyclerView
        // Each round reopens the settings popup through the control view's first child and taps
        // row 0, 1 or 2. The first two rows are expected to swap the list to their options
        // adapter, and the third to close the popup.
        for ((row, shown) in listOf(0 to controls.primaryOptionsAdapter, 1 to controls.secondaryOptionsAdapter, 2 to null)) {
            controls.getChildAt(0).performClick()
            waitFor { list.findViewHolderForAdapterPosition(row) != null }
            list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            if (shown != null) assertSame(shown, list.adapter) else assertFalse(controls.optionsPopup.isShowing)
        }
    }
}
