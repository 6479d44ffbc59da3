/*
 * Checks under Robolectric how the live chat screen turns a recorded page style and a recorded
 * three-message list into rows. It covers which holder each message gets, what text and images
 * land in it, the styles applied, the click and long-press actions, clearing on a missing
 * position, and sending. Every test goes through openLiveChat, which records both answers in the
 * store, clicks the bubble on the main screen, builds the launched LiveChatActivity and waits for
 * three rows. Images are real square PNG files written into the store directory, so a loaded
 * drawable's intrinsic width tells which file reached which ImageView.
 */
package unnamed

import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appypie.livechat.activity.LiveChatActivity
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.home.fragments.pages.chatroom.view.ChatFragment
import com.snappy.core.database.entitiy.core.CoreUserInfo
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatAdapterTest {
    /**
     * A new store per test instance; png also uses it as the parent directory for the image files
     * it writes.
     */
    private val store = newStore()

    /**
     * Writes a blank size-by-size ARGB PNG at full quality, named after its side, and returns its
     * file URI. For example, png(3) gives a file ending in 3.png whose decoded drawable is 3
     * pixels wide. Calling it again with the same size rewrites the same file and returns the same
     * URI, which lets the media test compare against a second png(5) call.
     */
    private fun png(size: Int) = File(store, "$size.png").apply {
        outputStream().use { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.toURI().toString()

    /** Taps the live chat bubble and returns the chat once its rows show. */
    private fun openLiveChat(): LiveChatActivity {
        val main = startMain()
        // The first stored message carries this id, and the tests expect it to be drawn as a
        // sender row labelled You rather than with its stored name and image.
        val me = main.guestUserId()
        // content gives the message text size, the name text size and the message colour.
        // primaryChat and secondaryChat each give a font family and a bubble colour, for own rows
        // and other rows; theRoomsStylesReachTheRows checks each of these values.
        store.record("GetPageData", "live", """{"styleAndNavigation":{"content":["18","12","#FF0000"],
            "primaryChat":["serif","#00FF00"],"secondaryChat":["monospace","#0000FF"]}}""")
        // Three messages: an own text message, another user's text whose 3px image is expected as
        // its avatar, and an IMAGEONLY entry whose 5px image is expected as media and whose 4px
        // imageuser is expected as its avatar.
        store.record("GetChatMessages", "live", """[{"id":"$me","text":"Hi","name":"Stored","image":"x"},
            {"id":"u2","text":"Hello","name":"Bo","image":"${png(3)}"},
            {"id":"u3","text":"IMAGEONLY","name":"Cy","image":"${png(5)}","imageuser":"${png(4)}"}]""")
        main.findViewById<View>(R.id.live_chat_view).performClick()
        // The click only queues an intent on the shadow, so the activity is built from
        // nextStartedActivity and taken through setup to get its fragment and rows.
        val chat = Robolectric.buildActivity(LiveChatActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Rows are bound asynchronously, so the helper polls until all three exist.
        waitFor { chat.rows().size == 3 }
        return chat
    }

    /**
     * Throws a ClassCastException if the container holds anything other than a ChatFragment.
     */
    private val LiveChatActivity.page get() = supportFragmentManager.findFragmentById(R.id.live_chat_container) as ChatFragment

    private fun LiveChatActivity.rows() = page.rows(R.id.chat_messages)

    private fun RecyclerView.ViewHolder.text(id: Int) = itemView.findViewById<TextView>(id).text.toString()

    private fun RecyclerView.ViewHolder.image(id: Int) = itemView.findViewById<ImageView>(id)

    @Test fun ownMessagesUseTheSenderRowOthersTheReceiverRow() {
        (RuntimeEnvironment.getApplication() as AppyApplication).userInfo.value = CoreUserInfo("u1", "Me", userProfileImage = png(6))
        val rows = openLiveChat().rows()
        assertTrue(rows[0] is ChatAdapter.SenderViewHolder)
        assertEquals("You" to "Hi", rows[0].text(R.id.name) to rows[0].text(R.id.message))
        assertTrue(rows[1] is ChatAdapter.ReceiverViewHolder)
        assertEquals("Bo" to "Hello", rows[1].text(R.id.name) to rows[1].text(R.id.message))
        // Avatars load asynchronously; reading widths before every drawable is set would
        // dereference null.
        waitFor { rows.all { it.image(R.id.avatar).drawable != null } }
        assertEquals(listOf(6, 3), rows.take(2).map { it.image(R.id.avatar).drawable.intrinsicWidth })
    }

    @Test fun imageOnlyMessagesShowImageuserAsAvatarAndImageAsMedia() {
        val rows = openLiveChat().rows()
        waitFor { rows[2].image(R.id.iv_media).drawable != null && rows[2].image(R.id.avatar).drawable != null }
        assertEquals(5, rows[2].image(R.id.iv_media).drawable.intrinsicWidth)
        assertEquals(4, rows[2].image(R.id.avatar).drawable.intrinsicWidth)
        // The plain text row keeps its media view hidden even though its message has an image
        // field, which went to its avatar instead.
        assertEquals(View.GONE, rows[1].image(R.id.iv_media).visibility)
    }

    @Test fun theRoomsStylesReachTheRows() {
        val rows = openLiveChat().rows()
        val message = rows[0].itemView.findViewById<TextView>(R.id.message)
        // textSize reports pixels, so 18f matches the recorded 18 only at density 1, Robolectric's
        // default, if the size is set in sp or dp.
        assertEquals(18f, message.textSize)
        assertEquals(12f, rows[1].itemView.findViewById<TextView>(R.id.name).textSize)
        assertEquals(Color.RED, message.currentTextColor)
        assertEquals(Color.GREEN, (rows[0].itemView.findViewById<View>(R.id.message_container).background as ColorDrawable).color)
        assertEquals(Color.BLUE, (rows[1].itemView.findViewById<View>(R.id.message_container).background as ColorDrawable).color)
        // The cache is only checked to hold both families; this does not tie a family to a
        // particular row.
        assertTrue(TypefaceCache.typefaces.keys.containsAll(listOf("serif", "monospace")))
    }

    @Test fun mediaClickOpensThatMessagesMediaAndALongPressCopiesItsText() {
        val chat = openLiveChat()
        val rows = chat.rows()
        rows[2].image(R.id.iv_media).performClick()
        // Compared with a second png(5) call, which returns the same URI as the one recorded.
        assertEquals(png(5), shadowOf(chat).nextStartedActivity.dataString)
        // A long press on the bubble of the other user's row is expected to put that message's
        // text on the clipboard.
        rows[1].itemView.findViewById<View>(R.id.message_container).performLongClick()
        assertEquals("Hello", chat.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    @Test fun aMissingMessageClearsARecycledRow() {
        val chat = openLiveChat()
        val row = chat.rows()[1]
        // Position 9 lies past the three messages, so there is no message to bind; the holder is
        // expected to be blanked rather than keep its old text and avatar.
        chat.page.adapter.onBindViewHolder(row, 9)
        assertEquals("" to "", row.text(R.id.name) to row.text(R.id.message))
        assertNull(row.image(R.id.avatar).drawable)
    }

    @Test fun aSentMessageRefreshesTheChatForItsRoomAndUser() {
        val chat = openLiveChat()
        val input = chat.findViewById<EditText>(R.id.live_chat_input)
        input.setText("New one")
        chat.findViewById<View>(R.id.live_chat_send).performClick()
        // Sending is expected to grow the list to four, with the new text as an own row and the
        // input cleared.
        waitFor { chat.rows().size == 4 }
        assertTrue(chat.rows()[3] is ChatAdapter.SenderViewHolder)
        assertEquals("New one", chat.rows()[3].text(R.id.message))
        assertEquals("", input.text.toString())
    }
}
