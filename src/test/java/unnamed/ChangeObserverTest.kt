/*
 * Robolectric tests of page loaders, the chat launcher, forum answers, paid sign-up, classroom
 * turn-in answers and the TestFlight e-mail lookup. The server-backed tests send the app's API to
 * a MockWebServer whose answer depends on each request; the others use recorded store answers.
 * Results are checked through view visibility, toasts, dialogs and the next started activity.
 */
package unnamed

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.home.fragments.pages.chatroom.model.ChatRoomResponseModel
import com.kotlin.mNative.activity.home.fragments.pages.chatroom.view.ChatFragment
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.activity.GoogleClassroomHomeActivity
import com.kotlin.mNative.activity.home.fragments.pages.forum.view.AnswerListFragment
import com.kotlin.mNative.activity.home.view.MainActivity
import com.kotlin.mNative.activity.login.view.LoginActivity
import com.kotlin.mNative.activity.testflight.applisting.TestFlightAppListActivity
import com.kotlin.mNative.activity.testflight.applisting.model.TestFlightAppListItem
import com.kotlin.mNative.activity.testflight.home.TestFlightEmailActivity
import com.kotlin.mNative.activity.testflight.splash.TestFlightSplashActivity
import com.snappy.core.globalmodel.LoginField
import com.snappy.core.globalmodel.LoginSetting
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangeObserverTest {
    private val store = newStore()

    /**
     * The dispatcher answers each request with answer, and the api.url system property points the
     * app at this server.
     */
    private fun server(answer: (RecordedRequest) -> MockResponse) = MockWebServer().apply {
        dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = answer(request) }
        System.setProperty("api.url", url("/").toString())
    }

    @Test fun chatLauncherOpensTheRoomOrHasTheOpenOneRefresh() {
        store.record("GetChatMessages", "chat", "[]")
        // The chat page's style content is "14", so that value can be found again in the
        // arguments.
        val chat = store.openPage("chat", """{"styleAndNavigation":{"content":["14"]}}""") { it is ChatFragment } as ChatFragment
        val main = chat.requireActivity() as MainActivity
        val args = chat.requireArguments()
        // The launcher passes the parsed response, the page id and position 0 as arguments.
        assertEquals(listOf("14"), args.getParcelable<ChatRoomResponseModel>("response")!!.styleAndNavigation!!.content)
        assertEquals("chat" to 0, args.getString("pageIdentifier") to args.getInt("clickedPosition"))
        // A new message is recorded before reopening, so the open page must reload to show it.
        store.record("GetChatMessages", "chat", """[{"id":"u","text":"New"}]""")
        main.openPage("chat")
        waitFor { chat.adapter.messages?.size == 1 }
        // After reopening there is still a single chat fragment and no launcher.
        assertEquals(listOf(chat), main.supportFragmentManager.fragments.filter { it is ChatFragment || it is ChatLauncherFragment })
    }

    @Test fun eachPageLoaderShowsWhileLoading() {
        val about = store.openPage("about").requireView()
        // The about page shows its loader while its content is hidden.
        assertEquals(View.VISIBLE to View.GONE, about.findViewById<View>(R.id.about_loading).visibility to about.findViewById<View>(R.id.about_scroll).visibility)
        // Each triple holds a page id, the ChangeObserver case for that page and the loader view
        // that case drives.
        for ((id, case, view) in listOf(Triple("podcast", 1, R.id.page_progress), Triple("forum", 3, R.id.forum_progress), Triple("chat", 9, R.id.page_progress))) {
            // The chat page is awaited until its own loading has ended, so that its load cannot
            // hide the loader the test shows next.
            val screen = store.openPage(id) { id != "chat" || it.requireView().findViewById<View>(view).visibility == View.GONE }
            // The question page also waits for its own loading to end, for the same reason.
            if (screen is com.kotlin.mNative.activity.home.fragments.pages.forum.view.MyQuestionFragment) waitFor { screen.isLoading.value == false }
            for (loading in listOf(true, false)) {
                ChangeObserver(screen, case).onChanged(loading)
                // Lets the posted view updates run before the check.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                assertEquals("$id $loading", if (loading) View.VISIBLE else View.GONE, screen.requireView().findViewById<View>(view).visibility)
            }
        }
    }

    @Test fun classroomActionAnswers() {
        // Turn-in answers come in this order: 401, then 500 with body "Down", then success.
        val answers = ArrayDeque(listOf(MockResponse().setResponseCode(401), MockResponse().setResponseCode(500).setBody("Down"), MockResponse().setBody("{}")))
        // Only turnIn requests take from the queue; every other request gets an empty object.
        val api = server { if (it.path!!.endsWith("turnIn")) answers.removeFirst() else MockResponse().setBody("{}") }
        val home = Robolectric.buildActivity(GoogleClassroomHomeActivity::class.java).setup().get()
        var action = ClassroomActionFragment()
        // Builds a fresh action page for course c1 and waits for its view.
        val open = {
            action = ClassroomActionFragment().apply { arguments = android.os.Bundle().apply { putString("courseId", "c1") } }
            home.show(action, true)
            waitFor { action.view != null }
        }
        open()
        val turnIn = { action.requireView().findViewById<View>(R.id.action_turn_in).performClick() }
        turnIn()
        // A 401 sends the user to LoginActivity.
        waitFor { shadowOf(home).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        turnIn()
        // A 500 shows its body as a toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "Down" }
        turnIn()
        // Success sets refreshData and removes the action page.
        waitFor { home.viewModel().refreshData.value == true && home.supportFragmentManager.findFragmentById(R.id.classroom_container) !== action }
        // The old page is gone, so a new one is opened before the server stops.
        open()
        api.shutdown()
        turnIn()
        // With the server stopped, the request fails and the connection message is shown.
        waitFor { ShadowToast.getTextOfLatestToast() == "No internet connection" }
    }

    @Test fun answerListLoadingReachesItsBinding() {
        // The question is stored under the forum's my-questions key, and its answer under the
        // question id q1.
        store.record("GetForumQuestion", "forum_myQuestions_1", """[{"id":"q1","question":"Why?"}]""")
        store.record("GetForumAnswer", "q1", """["Because"]""")
        val forum = store.openPage("forum") { it.rows(R.id.forum_questions).size == 1 }
        val main = forum.requireActivity() as MainActivity
        forum.rows(R.id.forum_questions)[0].itemView.performClick()
        // Clicking the question opens AnswerListFragment, which shows the stored answer.
        waitFor { (main.top as? AnswerListFragment)?.view?.findViewById<android.widget.TextView>(R.id.page_status)?.text == "Because" }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // Its loader must be hidden once the answer is in.
        assertEquals(View.GONE, main.top.requireView().findViewById<View>(R.id.page_progress).visibility)
    }

    /**
     * Opens the login screen, applies setting when one is given, and taps sign-up with payment
     * forced to paid. The flag is reset afterwards even if the click throws.
     */
    private fun paidSignUp(paid: Boolean, setting: LoginSetting?): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        setting?.let { (login.application as AppyApplication).manifestData.loginfield = LoginField(it) }
        login.findViewById<EditText>(R.id.login_email).setText("ann@x.org")
        PaymentService.paid = paid
        try { login.findViewById<View>(R.id.login_sign_up).performClick() } finally { PaymentService.paid = false }
        waitFor { true }
        return login
    }

    @Test fun paidSignUpLogsInAwaitsApprovalOrFails() {
        // Without a login setting, a paid sign-up logs in and sets the user.
        val auto = paidSignUp(true, null)
        assertTrue(auto.isFinishing)
        assertEquals("ann@x.org", (auto.application as AppyApplication).userInfo.value!!.userId)
        // With this setting, the user must wait for approval, and the screen still closes.
        assertTrue(paidSignUp(true, LoginSetting(1, 1, 0, 0, 0, 1)).isFinishing)
        assertEquals("Your account is waiting for approval", ShadowToast.getTextOfLatestToast())
        // An unpaid sign-up shows the error dialog.
        paidSignUp(false, null)
        assertEquals("Something went wrong, please try again", shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString())
    }

    @Test fun testFlightEmailLookup() {
        val app = { id: String, plan: String -> """{"appId":"$id","appName":"App $id","appPlan":"$plan","freeAppBuild":"No","resellerId":"0"}""" }
        server {
            // The answer is chosen by the email query parameter.
            MockResponse().setBody(when (it.requestUrl!!.queryParameter("email")) {
                "none@x" -> """{"status":"success","list":[]}"""
                "one@x" -> """{"status":"success","list":[${app("a1", "free")}]}"""
                "two@x" -> """{"status":"success","list":[${app("a1", "free")},${app("a2", "paid")}]}"""
                "paid@x" -> """{"status":"success","list":[${app("a3", "paid")}]}"""
                "lost@x" -> return@server MockResponse().setResponseCode(404)
                // A request with no email parameter gets appId a3, the id of paid@x's app.
                null -> """{"appId":"a3"}"""
                else -> """{"status":"failure","message":"Unknown e-mail"}"""
            })
        }
        val screen = Robolectric.buildActivity(TestFlightEmailActivity::class.java).setup().get()
        val look = { email: String -> screen.binding().emailInput.setText(email); screen.findViewById<View>(R.id.login_button).performClick() }
        // No apps, a failure status and an HTTP error each end in a toast.
        for ((email, toast) in listOf("none@x" to "No app found", "bad@x" to "Unknown e-mail", "lost@x" to "HTTP 404 Client Error")) {
            look(email)
            waitFor { ShadowToast.getTextOfLatestToast() == toast }
        }
        // One or more apps open the app list, passing the email and every app found.
        for ((email, count) in listOf("one@x" to 1, "two@x" to 2)) {
            look(email)
            waitFor { shadowOf(screen).peekNextStartedActivity() != null }
            val intent = shadowOf(screen).nextStartedActivity
            assertEquals(TestFlightAppListActivity::class.java.name to email, intent.component!!.className to intent.getStringExtra("test_flight_user_email"))
            assertEquals(count, intent.getParcelableArrayListExtra<TestFlightAppListItem>("test_flight_app_list")!!.size)
        }
        // The paid app leads to the splash screen.
        look("paid@x")
        waitFor { shadowOf(screen).peekNextStartedActivity()?.component?.className == TestFlightSplashActivity::class.java.name }
    }
}
