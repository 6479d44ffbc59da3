/*
 * Handles actions from the quiz post-result analysis list on behalf of a QuizFragment. An analysis
 * action either switches the analysis adapter between two display modes or opens a
 * QuizAnalysisFragment with the quiz data. A retake clears the user's answers, then either reopens
 * the instruction screen or asks the view model to start the quiz again and observes its
 * responses. Each path first checks for a context and a network connection and shows a localized
 * message if either is missing.
 */
package unnamed

import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.kotlin.mNative.activity.home.fragments.pages.quizpoll.postresult.adapter.PostDetailedAnalysisAdapter

class QuizPollListener(val fragment: QuizFragment) : PostDetailedAnalysisAdapter.AnalysisActionListener {

    override fun onAnalysisAction(getUserScoreResponse: String, isHideFull: Boolean) {
        // This message comes from the quiz response's own language data, while the other
        // connection checks read baseData.
        if (fragment.context == null || !isNetworkAvailable(fragment.context!!)) {
            showMessage(fragment, fragment.questionAnsResponse?.language("no_connection_foodcourt", ""))
            return
        }
        // Only the exact string "detailedAnalysis" switches the display mode; any other value
        // opens the full analysis screen.
        if (getUserScoreResponse == "detailedAnalysis") {
            if (isHideFull) {
                // Reading analysisAdapterLazy.value creates the adapter on first access, and
                // notifyDataSetChanged rebinds every row after the mode field changes.
                fragment.analysisAdapterLazy.value.hideViewHol = "2"
                fragment.analysisAdapterLazy.value.notifyDataSetChanged()
            } else {
                fragment.analysisAdapterLazy.value.hideViewHol = "1"
                fragment.analysisAdapterLazy.value.notifyDataSetChanged()
            }
        } else {
            if (fragment.context == null || !isNetworkAvailable(fragment.context!!)) {
                showMessage(fragment, baseData(fragment).getLanguageValue("check_internet_connection", "Oops! Please check your internet connection and try again"))
                return
            }

            // The analysis screen gets the page, quiz and style data as arguments; bundleOf throws
            // IllegalArgumentException if a value is of a type a Bundle cannot hold.
            val args = bundleOf(
                "pageIdentifier" to fragment.pageIdentifier,
                "questionAnswerList" to fragment.questionAnsResponse,
                "quizId" to fragment.quizId,
                "styleAndNavigation" to fragment.styleAndNavigation
            )
            fragment.addFragment(QuizAnalysisFragment().apply { arguments = args })
        }
    }

    override fun onRegisterDeeplinkViews(textView: TextView, quesDes: TextView) {
        fragment.registerDeeplinkViews(textView, quesDes)
    }

    /**
     * The answers are reset in place on the fragment's questionAnsResponse, so anything holding
     * that same object sees them cleared.
     */
    override fun onRetakeQuiz() {

        if (fragment.context == null || !isNetworkAvailable(fragment.context!!)) {
            showMessage(fragment, baseData(fragment).getLanguageValue("check_internet_connection", "Oops! Please check your internet connection and try again"))
            return
        }
        fragment.questionAnsResponse?.apply {
             // Null questions and answers are skipped. A selected choice is unselected; otherwise
             // non-empty subjective text is blanked, so an answer that is both selected and has
             // text keeps its text.
             questions?.forEach { questions ->
                 questions?.answers?.forEach { answers ->
                     if (answers != null && answers.isAnswerSelectedByUser) {
                         answers.isAnswerSelectedByUser = false
                     }
                     else if(!answers?.subjectiveAnswer.equals("", ignoreCase = false) && answers != null){
                         answers.subjectiveAnswer = ""
                     }
                 }
             }
        }

        // If questionAnsResponse is null, a retake does nothing beyond the connection check.
        fragment.questionAnsResponse?.apply {
            val pageIdentifier = fragment.pageIdentifier
            val userId = fragment.userId ?: ""
            val timer = fragment.timer ?: 0
            val clickType = fragment.clickType ?: ""
            val styleNavigation = fragment.styleAndNavigation
            val generalSetting = generalSettingArray

            // A value of "1" sends the user back through the instruction screen; any other value,
            // including a null settings object, restarts the quiz directly.
            if (generalSetting?.quiz_enable_instruction_rule == "1") {

                // The inclusive pop removes the back-stack entry named after
                // QuizInstructionFragment and every entry above it, so the new instruction screen
                // does not sit on top of an old copy.
                fragment.popBackStack(QuizInstructionFragment::class.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                val instructionBundle = bundleOf(
                    "pageIdentifier" to pageIdentifier,
                    "userId" to userId,
                    "timer" to timer,
                    "clickType" to clickType,
                    "questionAnswerList" to this,
                    "styleAndNavigation" to styleNavigation,
                    "generalSetting" to generalSettingArray
                )
                val instructionFragment = QuizInstructionFragment().apply {
                    arguments = instructionBundle
                }
                if (!instructionFragment.isAdded) {
                    fragment.addFragment(instructionFragment)
                }

            } else {
                if (fragment.context == null || !isNetworkAvailable(fragment.context!!)) {
                    showMessage(fragment, baseData(fragment).getLanguageValue("check_internet_connection", "Oops! Please check your internet connection and try again"))
                    return
                }

                val quizId = _id
                val defaultLang = baseData(fragment).appData.lang

                // The start request is sent only when the quiz response has an id, and the
                // language falls back to "en" when the app data has none.
                if (quizId != null) {
                    fragment.startQuizIdViewModel.startQuiz(
                        fragment.pageIdentifier ?: "",
                        fragment.userId ?: "",
                        quizId,
                        defaultLang ?: "en"
                    )
                }

                // The observers are tied to the view lifecycle, so they go when the view is
                // destroyed. Each retake replaces the pair that an earlier retake registered.
                fragment.startQuizIdViewModel.startQuizResponse.removeObservers(fragment.viewLifecycleOwner)
                // The result observer gets this quiz response together with the same timer, click
                // type, page and user values, with the same defaults used for the instruction
                // path.
                fragment.startQuizIdViewModel.startQuizResponse.observe(fragment.viewLifecycleOwner, QuizResultObserver(
                    timer = fragment.timer ?: 0,
                    styleAndNavigation = fragment.styleAndNavigation,
                    response = this@apply,
                    context = fragment,
                    clickType = fragment.clickType ?: "",
                    pageIdentifier = fragment.pageIdentifier,
                    userId = fragment.userId ?: ""
                ))

                fragment.startQuizIdViewModel.apply {
                    // When quizStatusData is null, no status observer is set and the old one is
                    // not removed.
                    quizStatusData?.removeObservers(fragment.viewLifecycleOwner)
                    quizStatusData?.observe(fragment.viewLifecycleOwner, QuizCompletionObserver(fragment, 8))
                }

            }
        }
    }
}
