/*
 * Checks how content pages lay out recorded data: the about page's founders, follower links,
 * opening hours and dot tabs, an app sheet's focus colours, and a contact form's submit answers
 * and time field. Each test opens a page through the store with a recorded JSON answer and a
 * readiness check on the page fragment, then inspects its rows or views. The form tests also point
 * api.url at a MockWebServer or drive the time picker dialog.
 */
package unnamed

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ContentPagesTest {
    private val store = newStore()

    private fun open(page: String, answer: String, ready: (Fragment) -> Boolean) = store.openPage(page, answer, ready)

    /**
     * Reads the text of one TextView per row, in row order.
     */
    private fun texts(rows: List<RecyclerView.ViewHolder>, id: Int) = rows.map { it.itemView.findViewById<TextView>(id).text.toString() }

    /**
     * Three images give three dot tabs. The first founder has HTML text and a link list holding
     * one null, and applyTwentyFourFormat "0" asks for 12-hour times.
     */
    private val about = """{"styleAndNavigation":{"contentTextAlignment":"center","contentTextColor":"#112233","dotColor":"#FF0000"},
        "images":["a","b","c"],"founders":[{"name":"A","text":"<b>Bold</b>","url":[{"title":"Site","link":"https://a"},null]},
        {"name":"B","text":"Plain"}],"durations":[{"day":"Mon","from":"09:00","to":"17:30"},{"day":"Tue","from":"10:00","to":"14:00"}],
        "applyTwentyFourFormat":"0"}"""

    @Test fun aboutUsAlternatesFounderRowsAndFormatsEveryDuration() {
        val page = open("about", about) { it.rows(R.id.about_durations).size == 2 }
        val founders = page.rows(R.id.about_founders)
        // Founders alternate by position, a left holder then a right holder.
        assertTrue(founders[0] is FounderAdapter.FounderLeftViewHolder && founders[1] is FounderAdapter.FounderRightViewHolder)
        // HTML tags are stripped from the shown founder text.
        assertEquals(listOf("Bold", "Plain"), texts(founders, R.id.tv_founder_text))
        val followers = founders[0].itemView.findViewById<RecyclerView>(R.id.followers_rv)
        // Follower links use a right-to-left grid; the null entry in url is dropped, leaving one
        // item.
        assertTrue(followers.layoutManager is GridLayoutManager && followers.layoutDirection == View.LAYOUT_DIRECTION_RTL)
        assertEquals(1, followers.adapter!!.itemCount)
        val durations = page.rows(R.id.about_durations)
        // From and to are shown as 12-hour times, so 17:30 becomes 05:30 PM.
        assertEquals(listOf("09:00 AM - 05:30 PM", "10:00 AM - 02:00 PM"), texts(durations, R.id.tv_time))
        // Day labels take contentTextColor, compared as an opaque ARGB int.
        assertTrue(durations.all { it.itemView.findViewById<TextView>(R.id.tv_day).currentTextColor == 0xFF112233.toInt() })
    }

    @Test fun dotTabsGiveEachPageADotWithAOnePixelStroke() {
        val page = open("about", about) { it.rows(R.id.about_durations).size == 2 }
        val tabs = page.requireView().findViewById<SmartTabLayout>(R.id.about_dots)
        val dots = (0 until 3).map { tabs.getTabAt(it).background as GradientDrawable }
        // Every dot is expected to have a one-pixel stroke in dotColor.
        assertTrue(dots.all { shadowOf(it).strokeWidth == 1 && shadowOf(it).strokeColor == 0xFFFF0000.toInt() })
    }

    @Test fun anAppSheetFieldsLineTakesTheActiveColourWhileFocused() {
        val page = open("sheet", """{"asIntentData":{"asData":{"styleAndNavigation":{"activeColor":"#00FF00","lebel":["a","b","#0000FF"]},
            "fields":["Name","City"]}}}""") { it.rows(R.id.appsheet_fields).size == 2 }
        val rows = page.rows(R.id.appsheet_fields)
        val lines = rows.map { it.itemView.findViewById<View>(R.id.appsheet_line) }
        // Focus moves from row 0 to row 1, so row 0's line returns to the third lebel colour while
        // row 1's line shows activeColor.
        rows[0].itemView.findViewById<View>(R.id.appsheet_field).requestFocus()
        rows[1].itemView.findViewById<View>(R.id.appsheet_field).requestFocus()
        assertEquals(listOf(0xFF0000FF.toInt(), 0xFF00FF00.toInt()), lines.map { (it.background as ColorDrawable).color })
    }

    /**
     * Two fields, a plain Name and a time field; __REQUEST_ID__ in the success message is expected
     * to be replaced by the answer's requestId.
     */
    private fun openForm(): Fragment = open("contact", """{"list":[{"fields":[{"name":"Name"},{"name":"At","type":"time"}],
        "submissionSuccessMsg":"Done __REQUEST_ID__"}]}""") { it.requireView().findViewById<LinearLayout>(R.id.form_fields).childCount == 2 }

    @Test fun theFormAnswerShowsTheFormsMessageTheDefaultOrAnError() {
        val server = MockWebServer()
        System.setProperty("api.url", server.url("/").toString())
        val page = openForm()
        // Success with a requestId fills the template, success without one falls back to a default
        // thank-you, and any other status shows the error text.
        for ((answer, shown) in listOf("""{"status":"success","requestId":"R7"}""" to "Done R7",
            """{"status":"success"}""" to "Thank you, your request has been sent.",
            """{"status":"failed"}""" to "Something went wrong, please try again")) {
            server.enqueue(MockResponse().setBody(answer))
            page.requireView().findViewById<View>(R.id.form_submit).performClick()
            waitFor { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.let { shadowOf(it).message.toString() } == shown }
            ShadowAlertDialog.getLatestAlertDialog().dismiss()
        }
        // Delayed by one second so the request is still in flight when back is pressed.
        server.enqueue(MockResponse().setBody("""{"status":"success"}""").setBodyDelay(1, java.util.concurrent.TimeUnit.SECONDS))
        page.requireView().findViewById<View>(R.id.form_submit).performClick()
        page.requireActivity().onBackPressedDispatcher.onBackPressed()
        (page as FormFragment).requestId = null
        waitFor { page.requestId == "" }
        server.shutdown()
    }

    @Test fun theTimePickerGivesTwelveOrTwentyFourHourTimes() {
        val field = openForm().requireView().findViewById<LinearLayout>(R.id.form_fields).getChildAt(1) as EditText
        // Each case sets the system 12/24-hour setting before opening the picker: 14 gives 02:05
        // PM, midnight gives 12:05 AM, noon gives 12:05 PM, and 24-hour gives 14:05.
        for ((clock, hour, shown) in listOf(Triple("12", 14, "02:05 PM"), Triple("12", 0, "12:05 AM"), Triple("12", 12, "12:05 PM"), Triple("24", 14, "14:05"))) {
            Settings.System.putString(field.context.contentResolver, Settings.System.TIME_12_24, clock)
            field.performClick()
            waitFor { ShadowDialog.getLatestDialog() is TimePickerDialog }
            (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
                updateTime(hour, 5)
                getButton(TimePickerDialog.BUTTON_POSITIVE).performClick()
            }
            assertEquals(shown, field.text.toString())
            // Reset so that the next round's wait for the latest dialog cannot find the previous
            // picker.
            ShadowDialog.reset()
        }
    }
}
