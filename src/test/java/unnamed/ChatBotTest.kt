/*
 * Drives the chat bot screen and several helpers under Robolectric. startBot records a GetChatBot
 * answer whose template maps step ids to typed steps built by step. It then clicks the bot bubble,
 * builds the launched ChatBotActivity and waits until the first entry is marked initiated. Later
 * steps are released by advancing the paused main looper with idle, so the three-second gaps
 * between steps pass in shadow time. The same file also checks list pages and bubble dragging on
 * MainActivity, the sign-in listener's refusal path and the metered billing lambda.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import com.appypie.chatbot.activity.ChatBotActivity
import com.google.android.gms.tasks.Tasks
import com.kotlin.mNative.activity.home.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Starts the app, taps the chat bot bubble and returns the bot's screen once its first step shows. */
private fun startBot(template: String, token: String = "h.p.s"): ChatBotActivity {
    // The template is spliced in raw, so callers must pass a complete JSON object keyed by step
    // id.
    newStore().record("GetChatBot", "assistant", """{"botName":"Ava","botAvatar":"ava.png","token":"$token","template":$template}""")
    val main = startMain()
    main.findViewById<View>(R.id.chat_bot_view).performClick()
    val bot = Robolectric.buildActivity(ChatBotActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    // initiate holds the string "true", not a boolean.
    waitFor { bot.chatList[0].initiate == "true" }
    return bot
}

/**
 * The braces around data are added here, so callers pass only the inner pairs; step("Text",
 * "\"next\":\"2\"") gives {"type":"Text","data":{"next":"2"}}.
 */
private fun step(type: String, data: String) = """{"type":"$type","data":{$data}}"""

/**
 * Runs the main-looper tasks that fall due within ms of shadow time and advances the clock;
 * idle(0) runs only what is already due.
 */
private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

@RunWith(RobolectricTestRunner::class)
class ChatBotTaskRunnableTest {
    @Test fun textStepFillsTheRowAndShowsTheNextStepThreeSecondsLater() {
        val bot = startBot("""{"1":${step("Text", """"responseText":"Hello","next":"2"""")},
            "2":${step("Text", """"responseText":"Hi, I am {{bot_name}}","next":""""")}}""")
        bot.chatList[0].run {
            assertEquals("Hello", message)
            assertEquals("ava.png", avatarImage)
            // Expected form: a three-letter word, a two-digit day and a 12-hour time with AM or
            // PM.
            assertTrue(dateTime!!.matches(Regex("\\w{3} \\d{2} \\d{2}:\\d{2} [AP]M")))
        }
        // After the first step the bot is at index 1, and a placeholder row holds "…" for the
        // pending step.
        assertEquals(1, bot.currentIndex)
        assertEquals("…", bot.chatList[1].message)
        // Three seconds of looper time fill the placeholder; {{bot_name}} is replaced by botName
        // from the recorded answer.
        idle(3000)
        assertEquals("Hi, I am Ava", bot.chatList[1].message)
        assertEquals("true", bot.chatList[1].initiate)
        assertEquals("Hi, I am Ava", bot.lastMessage)
    }

    @Test fun afterASelectionStepTheReplyComesFromThePreviousEntry() {
        val bot = startBot("""{"1":${step("Gender", """"responseText":"{{bot_name}} noted it","next":"2"""")},
            "2":${step("Text", """"responseText":"unused","next":""""")}}""")
        idle(3000)
        // The text after a Gender step is expected to be the Gender step's own responseText, not
        // the next step's "unused" text.
        assertEquals("Ava noted it", bot.chatList[1].message)
    }

    @Test fun inputStepsWaitForTheFieldOrAPickedOption() {
        val bot = startBot("""{"1":${step("Get Name", """"responseText":"Your name?","next":"2"""")},
            "2":${step("Bot Question", """"responseText":"Hi {{Name}}","next":"3"""")},
            "3":${step("Bot Question", """"responseText":"Sure?","rtype":{"value":"dropdown"},"dropDownresponseText":"<p>Yes,No</p>","next":"4"""")},
            "4":${step("Text", """"responseText":"Bye {{Name}}","rtype":{"value":"text"},"next":""""")}}""")
        // Get Name and Bot Question steps wait on the answer bar; each round lets the step appear,
        // then types and sends one answer.
        for (answer in listOf("Ann", "Fine")) {
            idle(3000)
            assertEquals(View.VISIBLE, bot.findViewById<View>(R.id.answer_bar).visibility)
            bot.findViewById<EditText>(R.id.answer_input).setText(answer)
            bot.findViewById<View>(R.id.answer_send).performClick()
        }
        idle(3000)
        val spinner = bot.findViewById<Spinner>(R.id.answer_spinner)
        // The options are expected to come from dropDownresponseText with the paragraph tags
        // removed and split on commas.
        assertEquals(listOf("Yes", "No", View.VISIBLE), List(2) { spinner.adapter.getItem(it) } + spinner.visibility)
        spinner.setSelection(1)
        idle(3000)
        // Each prompt is followed by the user's answer; {{Name}} is replaced by the first typed
        // answer, and the picked option appears as its own row.
        assertEquals(listOf("Your name?", "Ann", "Hi Ann", "Fine", "Sure?", "No", "Bye Ann"), bot.chatList.map { it.message })
        // Once an option is picked, the options are cleared and the spinner is hidden.
        assertEquals(null to View.GONE, bot.dropDownOptions to spinner.visibility)
    }

    @Test fun listPageShowsOneRowPerRecordOrPageNotFoundWithoutRecords() {
        val store = newStore()
        val main = startMain()
        val host = main.supportFragmentManager.fragments[0] as HostFragment
        host.proceedToPage("parishes")
        // The first visit, with nothing recorded, is expected to show page_not_found.
        waitFor { main.top is ListPageFragment && main.top.requireView().findViewById<View>(R.id.page_not_found).visibility == View.VISIBLE }
        store.record("GetListPage", "parishes", """{"r1":{"f1":{"showInListing":"1","value":"A","showHideLabel":"0"},
            "f2":{"showInListing":"0","value":"B"},"f3":{"showInListing":"1","identifier":"file","value":"u.png"}},
            "r2":{"f1":{"showInListing":"1","value":"C"},"f2":{"value":"D"}}}""")
        host.proceedToPage("parishes")
        // Runs the queued navigation before the new top fragment is read.
        idle(0)
        val page = main.top as ListPageFragment
        waitFor { page.rows().size == 2 }
        // Only fields with showInListing "1" appear, each as label: value and joined by newlines.
        // The label is the identifier when one is given and the field key otherwise. r2's f2 has
        // no flag and is left out, and showHideLabel "0" still leaves the label in place.
        assertEquals(listOf("f1: A\nfile: u.png", "f1: C"), page.rows().map { (it.itemView as android.widget.TextView).text.toString() })
        assertEquals(View.GONE, page.mProgress.visibility)
    }

    // Dispatches a down, a 12px move, a 100px move and an up through the parent, each offset up
    // and left from the view's centre. It reports whether the view's left edge moved.
    private fun dragged(view: View): Boolean {
        val before = view.left
        val (x, y) = view.left + view.width / 2f to view.top + view.height / 2f
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 12f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f)
            .forEach { (action, d) -> (view.parent as ViewGroup).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x - d, y - d, 0)) }
        return view.left != before
    }

    @Test fun liveChatPagesMakeTheLiveChatViewDraggableOthersTheDefaultView() {
        val main: MainActivity = startMain()
        val liveChat = main.findViewById<View>(R.id.live_chat_view)
        // On the start page the live chat bubble is expected to stay put while the bot bubble
        // drags; opening the live page makes the live chat bubble draggable too.
        assertFalse(dragged(liveChat))
        assertTrue(dragged(main.findViewById(R.id.chat_bot_view)))
        (main.supportFragmentManager.fragments[0] as HostFragment).proceedToPage("live")
        idle(0)
        assertTrue(dragged(liveChat))
    }
}

@RunWith(RobolectricTestRunner::class)
class FirebaseTokenSignInListenerTest {
    @Test fun signInStartsTheBotAndARefusalHidesProgressAndTriesTheSameTokenAgain() {
        val bot = startBot("""{"1":${step("Get Name", """"responseText":"Your name?","next":"2"""")}}""")
        val progress = bot.findViewById<View>(R.id.progress_layout)
        assertEquals(View.GONE, progress.visibility)
        // Forced visible so that hiding it on refusal can be observed.
        progress.visibility = View.VISIBLE
        // A task failed with an exception drives the listener's refusal path.
        FirebaseTokenSignInListener(bot, "").onComplete(Tasks.forException(IllegalArgumentException("refused")))
        assertEquals(View.GONE, progress.visibility)
        // The refusal is expected to queue exactly two main-looper tasks; running them one by one
        // must leave the looper idle and add no chat entry.
        repeat(2) {
            assertFalse(shadowOf(bot.mainLooper).isIdle)
            shadowOf(bot.mainLooper).runOneTask()
        }
        assertTrue(shadowOf(bot.mainLooper).isIdle)
        assertEquals(1, bot.chatList.size)
    }
}

@RunWith(RobolectricTestRunner::class)
class MeteredBillingUpdateLambdaTest {
    @Test fun onlyFalseTurnsMeteredBillingOffAndShowsIt() {
        // Built without an intent, so only the lambda's effect on the flag and the notice is
        // checked.
        val bot = Robolectric.buildActivity(ChatBotActivity::class.java).setup().get()
        val notice = bot.findViewById<View>(R.id.billing_notice)
        // Any value other than "false" keeps billing active with the notice hidden.
        MeteredBillingUpdateLambda(bot)("true")
        assertTrue(bot.meteredBillingActive)
        assertEquals(View.GONE, notice.visibility)
        MeteredBillingUpdateLambda(bot)("false")
        assertFalse(bot.meteredBillingActive)
        assertEquals(View.VISIBLE, notice.visibility)
    }
}
