/*
 * Robolectric tests for the quiz result page. Each test records a GetPageData answer for page
 * "quiz" in a fresh store and opens it through MainActivity. It then taps buttons in the first
 * result row and checks toasts, the top fragment, adapter state and the stored answers. open sets
 * the lateinit main and quiz, so it must run before click, answers or instructionPages. The rule
 * passed to open decides whether retake clears the attempt on the page ("1") or fetches a new
 * attempt from the StartQuiz record ("0").
 */
package unnamed

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.kotlin.mNative.activity.home.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuizPollListenerTest {
    /**
     * A new test instance is made for each test method, so each test gets its own temp folder, and
     * newStore points the app's client at it.
     */
    private val store = newStore()
    private lateinit var main: MainActivity
    private lateinit var quiz: QuizFragment

    private fun open(rule: String) {
        // Records two questions with three answers in all: Q1's A is chosen and B is not, and Q2
        // has an essay answer with subjective text "mine". The timer of 60 and the "No connection"
        // string feed the instruction-page and offline checks.
        store.record("GetPageData", "quiz", """{"quiz":{"_id":"q1","questions":[{"text":"Q1","answers":[{"text":"A","isAnswerSelectedByUser":true},
            {"text":"B","isAnswerSelectedByUser":false}]},{"text":"Q2","answers":[{"text":"Essay","isAnswerSelectedByUser":false,"subjectiveAnswer":"mine"}]}],
            "generalSettingArray":{"quiz_enable_instruction_rule":"$rule"},"languageSetting":{"no_connection_foodcourt":"No connection"}},
            "styleAndNavigation":{"titleColor":"#000000"},"timer":60,"clickType":"retake"}""")
        // Waits for three result rows, because the tests read row 0 for the buttons and row 1 for
        // Q1's answers.
        quiz = store.openPage("quiz") { it is QuizFragment && it.rows(R.id.quiz_result).size == 3 } as QuizFragment
        main = quiz.requireActivity() as MainActivity
    }

    /**
     * Every action button sits in row 0. waitFor { true } idles the main looper once, so work
     * posted by the click runs before the caller asserts.
     */
    private fun click(button: Int) {
        quiz.rows(R.id.quiz_result)[0].itemView.findViewById<View>(button).performClick()
        waitFor { true }
    }

    /**
     * Counts the instruction fragments the activity holds, to show that repeated retakes don't
     * stack extra pages.
     */
    private fun instructionPages() = main.supportFragmentManager.fragments.count { it is QuizInstructionFragment }

    /**
     * Flattens each question's answers, in question order, into (selected, subjectiveAnswer)
     * pairs. For the recorded quiz this starts as [(true, null), (false, null), (false, "mine")].
     */
    private fun answers() = quiz.questionAnsResponse!!.questions!!.flatMap { it!!.answers!! }.map { it!!.isAnswerSelectedByUser to it.subjectiveAnswer }

    @Test fun offlineEveryActionShowsTheNoConnectionMessageAndChangesNothing() {
        open("1")
        // Clearing the active network makes the app see no connection before any tap.
        shadowOf(main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        click(R.id.quiz_analysis)
        // Analysis shows the page's own language string, while retake shows a fixed English
        // message. Both leave the quiz on top with its answers untouched.
        assertEquals("No connection", ShadowToast.getTextOfLatestToast())
        click(R.id.quiz_retake)
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast())
        assertTrue(main.top === quiz)
        assertEquals(listOf(true to null, false to null, false to "mine"), answers())
    }

    @Test fun detailedAnalysisHidesAndShowsTheAnswers() {
        open("1")
        val answersOfQ1 = { quiz.rows(R.id.quiz_result)[1].itemView.findViewById<TextView>(R.id.quiz_answers).text.toString() }
        // The first tap sets the adapter's hideViewHol to "2" and blanks Q1's answer text. The
        // second tap sets it back to "1" and shows the chosen answer "A".
        click(R.id.quiz_detailed)
        assertEquals("2" to "", quiz.analysisAdapterLazy.value.hideViewHol to answersOfQ1())
        click(R.id.quiz_detailed)
        assertEquals("1" to "A", quiz.analysisAdapterLazy.value.hideViewHol to answersOfQ1())
    }

    @Test fun analysisOpensTheAnalysisPageWithTheQuiz() {
        open("1")
        click(R.id.quiz_analysis)
        // The analysis page gets, as arguments, the page id, the very same response object, the
        // quiz _id and the parsed style.
        val args = (main.top as QuizAnalysisFragment).requireArguments()
        assertEquals(listOf("quiz", quiz.questionAnsResponse, "q1", QuizStyle("#000000")),
            listOf("pageIdentifier", "questionAnswerList", "quizId", "styleAndNavigation").map { args.get(it) })
    }

    @Test fun retakeWithTheInstructionRuleClearsTheAttemptAndOpensOneInstructionPage() {
        open("1")
        // With rule "1", two retakes leave every answer unselected with empty subjective text and
        // still only one instruction page.
        click(R.id.quiz_retake)
        click(R.id.quiz_retake)
        assertEquals(listOf(false to "", false to "", false to ""), answers())
        assertTrue(main.top is QuizInstructionFragment)
        assertEquals(1, instructionPages())
    }

    /**
     * The StartQuiz answer is kept under key "q1_en", which pairs the quiz id with "en", as the
     * English attempt in the next test expects.
     */
    private fun attempt(questions: String) = store.record("StartQuiz", "q1_en", """{"status":"started","quiz":{"_id":"q1","questions":[$questions]}}""")

    @Test fun retakeWithoutTheRuleStartsANewAttemptInEnglishWithOnePage() {
        // Recorded before the page opens, so the first retake finds a one-question attempt.
        attempt("""{"text":"New"}""")
        open("0")
        click(R.id.quiz_retake)
        waitFor { main.top is QuizInstructionFragment }
        // The instruction page counts the new attempt's questions and takes the page timer: 1
        // question, 60 seconds.
        assertEquals("1 questions, 60 seconds", (main.top.view as TextView).text.toString())
        assertEquals("started", quiz.requireView().findViewById<TextView>(R.id.quiz_status).text.toString())
        assertFalse(quiz.questionAnsResponse!!.questions!![0]!!.answers!![0]!!.isAnswerSelectedByUser)
        main.onBackPressedDispatcher.onBackPressed()
        // After going back, an attempt with two questions is recorded. The next retake's page then
        // reads 2 questions, while the number of instruction pages stays at one.
        attempt("{},{}")
        click(R.id.quiz_retake)
        waitFor { (main.top.view as? TextView)?.text == "2 questions, 60 seconds" }
        assertEquals(1, instructionPages())
    }
}
