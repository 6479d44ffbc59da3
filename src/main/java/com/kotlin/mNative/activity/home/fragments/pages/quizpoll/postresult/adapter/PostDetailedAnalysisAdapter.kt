/*
 * Lays out a quiz result as one header row followed by one row per question, so positions are
 * offset by one: position 0 is the header and position n shows question n-1. The header's three
 * buttons report to the listener. After binding, each question row hands its title and answer
 * views to onRegisterDeeplinkViews. Changes to quiz or hideViewHol appear only when rows are bound
 * again.
 */
package com.kotlin.mNative.activity.home.fragments.pages.quizpoll.postresult.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import unnamed.QuizResponse
import unnamed.R

/**
 * A quiz's result: a header with the detailed-analysis, analysis and retake buttons, then each
 * question, with the user's answers unless hideViewHol is "2".
 */
class PostDetailedAnalysisAdapter(var quiz: QuizResponse?, private val listener: AnalysisActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface AnalysisActionListener {
        fun onAnalysisAction(getUserScoreResponse: String, isHideFull: Boolean)

        fun onRegisterDeeplinkViews(textView: TextView, quesDes: TextView)

        fun onRetakeQuiz()
    }

    /**
     * Only "1" and "2" are compared. Any other value shows the answers and passes false for both
     * analysis actions.
     */
    var hideViewHol = "1"
    private val questions get() = quiz?.questions.orEmpty()

    override fun getItemCount() = questions.size + 1

    override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(if (viewType == 0) R.layout.quiz_result_header else R.layout.quiz_question_row, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (position == 0) {
            // The flag is true for the detailed analysis only when hideViewHol is "1", and for the
            // analysis only when it is "2".
            view.findViewById<TextView>(R.id.quiz_detailed).setOnClickListener { listener.onAnalysisAction("detailedAnalysis", hideViewHol == "1") }
            view.findViewById<TextView>(R.id.quiz_analysis).setOnClickListener { listener.onAnalysisAction("analysis", hideViewHol == "2") }
            view.findViewById<TextView>(R.id.quiz_retake).setOnClickListener { listener.onRetakeQuiz() }
            return
        }
        val question = questions[position - 1]
        val title = view.findViewById<TextView>(R.id.quiz_question)
        val answers = view.findViewById<TextView>(R.id.quiz_answers)
        title.text = question?.text
        // Keeps the answers the user picked or that carry subjective text, and subjective text
        // wins over option text. For example, a picked option "B" with no subjective text shows
        // "B".
        answers.text = if (hideViewHol == "2") "" else question?.answers.orEmpty().filterNotNull()
            .filter { it.isAnswerSelectedByUser || !it.subjectiveAnswer.isNullOrEmpty() }.joinToString("\n") { it.subjectiveAnswer.takeUnless { s -> s.isNullOrEmpty() } ?: it.text.orEmpty() }
        listener.onRegisterDeeplinkViews(title, answers)
    }
}
