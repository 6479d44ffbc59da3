package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.mobileconnectors.appsync.AppSyncQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.google.gson.Gson
import com.kotlin.mNative.activity.home.fragments.pages.quizpoll.postresult.adapter.PostDetailedAnalysisAdapter
import java.io.Serializable
import org.json.JSONObject

data class QuizResponse(val _id: String?, val questions: List<Question?>?, val generalSettingArray: GeneralSetting?,
                        val languageSetting: Map<String, String>?) : Serializable {
    fun language(key: String, default: String) = languageSetting?.get(key) ?: default
}

data class Question(val text: String?, val answers: List<Answer?>?) : Serializable

data class Answer(val text: String?, var isAnswerSelectedByUser: Boolean, var subjectiveAnswer: String?) : Serializable

data class GeneralSetting(val quiz_enable_instruction_rule: String?) : Serializable

data class QuizStyle(val titleColor: String?) : Serializable

/** A quiz page's answer: the quiz the user took, its style, its time limit in seconds and how it is started. */
data class QuizPage(val quiz: QuizResponse?, val styleAndNavigation: QuizStyle?, val timer: Int?, val clickType: String?)

fun isNetworkAvailable(context: Context) = context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true

fun showMessage(fragment: Fragment, text: String?) = Toast.makeText(fragment.requireContext(), text, Toast.LENGTH_LONG).show()

fun baseData(fragment: Fragment) = fragment.manifestData

/** A start request's answer; only the first observer that sees it opens its page, so a later observer's replay of it opens none. */
class QuizAttempt(val quiz: QuizResponse?) {
    var opened = false
}

/** Starts a new attempt at a quiz: its questions and its status come from the server's StartQuiz answer. */
class StartQuizViewModel(private val client: AWSAppSyncClient) : ViewModel() {
    val startQuizResponse = MutableLiveData<QuizAttempt>()
    val quizStatusData: MutableLiveData<String>? = MutableLiveData()

    fun startQuiz(pageIdentifier: String, userId: String, quizId: String, lang: String) {
        val variables = mapOf("pageIdentifier" to pageIdentifier, "userId" to userId, "quizId" to quizId, "lang" to lang)
        client.query(AppSyncQuery("StartQuiz", "${quizId}_$lang", variables)).enqueue(object : GraphQLCall.Callback {
            override fun onResponse(data: String) {
                val answer = JSONObject(data)
                startQuizResponse.postValue(QuizAttempt(Gson().fromJson(answer.optString("quiz"), QuizResponse::class.java)))
                quizStatusData?.postValue(answer.optString("status"))
            }

            override fun onFailure(e: Exception) {}
        })
    }
}

/** A quiz's result page: the user's answers, their analysis, and a retake. */
class QuizFragment : Fragment(R.layout.fragment_quiz) {
    var questionAnsResponse: QuizResponse? = null
    val analysisAdapterLazy = lazy { PostDetailedAnalysisAdapter(questionAnsResponse, QuizPollListener(this)) }
    val pageIdentifier get() = arguments?.getString("pageIdentifier")
    val quizId get() = questionAnsResponse?._id
    var styleAndNavigation: QuizStyle? = null
    val userId get() = context?.guestUserId()
    var timer: Int? = null
    var clickType: String? = null
    val startQuizIdViewModel by lazy {
        ViewModelProvider(this, LazyViewModelFactory { StartQuizViewModel(ClientProvider.getAppSyncClient(requireContext())) }).get(StartQuizViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadPageData {
            val answer = Gson().fromJson(it.toString(), QuizPage::class.java)
            questionAnsResponse = answer.quiz
            styleAndNavigation = answer.styleAndNavigation
            timer = answer.timer
            clickType = answer.clickType
            view.findViewById<RecyclerView>(R.id.quiz_result).adapter = analysisAdapterLazy.value.apply { quiz = answer.quiz }
        }
    }

    /** Makes the links in a question and its answers open. */
    fun registerDeeplinkViews(textView: TextView, quesDes: TextView) {
        Linkify.addLinks(textView, Linkify.WEB_URLS)
        Linkify.addLinks(quesDes, Linkify.WEB_URLS)
    }
}

/** The analysis of a quiz attempt: each question with the answers the user gave. */
class QuizAnalysisFragment : Fragment(R.layout.fragment_quiz_summary) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val quiz = arguments?.getSerializable("questionAnswerList") as QuizResponse?
        view.findViewById<TextView>(R.id.quiz_summary).text = quiz?.questions.orEmpty().joinToString("\n\n") { q ->
            q?.text + "\n" + q?.answers.orEmpty().filter { it?.isAnswerSelectedByUser == true }.joinToString { it?.text.orEmpty() }
        }
    }
}

/** The page before a quiz attempt: how many questions it has and how long it lasts. */
class QuizInstructionFragment : Fragment(R.layout.fragment_quiz_summary) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val quiz = arguments?.getSerializable("questionAnswerList") as QuizResponse?
        view.findViewById<TextView>(R.id.quiz_summary).text =
            getString(R.string.quiz_instructions, quiz?.questions?.size ?: 0, arguments?.getInt("timer") ?: 0)
    }
}

/** Opens the new attempt's instruction page with the attempt's questions. */
class QuizResultObserver(private val timer: Int, private val styleAndNavigation: QuizStyle?, private val response: QuizResponse,
                         private val context: QuizFragment, private val clickType: String, private val pageIdentifier: String?,
                         private val userId: String) : Observer<QuizAttempt> {
    /** Opens the instruction page of an attempt that none has opened. */
    override fun onChanged(value: QuizAttempt) {
        if (value.opened) return
        value.opened = true
        val args = Bundle().apply {
            putString("pageIdentifier", pageIdentifier)
            putString("userId", userId)
            putInt("timer", timer)
            putString("clickType", clickType)
            putSerializable("questionAnswerList", value.quiz ?: response)
            putSerializable("styleAndNavigation", styleAndNavigation)
        }
        context.addFragment(QuizInstructionFragment().apply { arguments = args })
    }
}

/** Kind 8 shows the attempt's status on the result page. */
class QuizCompletionObserver(private val fragment: QuizFragment, private val kind: Int) : Observer<String> {
    override fun onChanged(value: String) {
        if (kind == 8) fragment.view?.findViewById<TextView>(R.id.quiz_status)?.text = value
    }
}
