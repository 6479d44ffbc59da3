/*
 * Pages through the user's forum questions and lets them ask a new one. A GetForumQuestion
 * builder, keyed by the page identifier and the guest user id, goes to a data source factory
 * together with isEmpty and isLoading. This fragment watches those two flags to show the empty
 * note and the progress view. Each PagedList goes to the adapter, whose item click stacks an
 * AnswerListFragment for that question. Asking sends a mutation built from the same builder and,
 * on success, posts the new question to asked.
 */
package com.kotlin.mNative.activity.home.fragments.pages.forum.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.amplify.generated.graphql.GetForumQuestionQuery
import android.widget.EditText
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.google.gson.Gson
import unnamed.ChangeObserver
import unnamed.ChangeObserver2
import unnamed.QuestionItem
import unnamed.ClientProvider
import unnamed.ForumQuestionDataSourceFactory
import unnamed.QuestionAdapter
import unnamed.ProgressBinding
import unnamed.ProgressLoaderScreen
import unnamed.R
import unnamed.addFragment
import unnamed.guestUserId

/** The forum page: the user's questions, ten a page, or a note that there are none; a question opens its answers; a new one can be asked. */
class MyQuestionFragment : Fragment(R.layout.fragment_forum), ProgressLoaderScreen {
    override var binding: ProgressBinding? = null
    /**
     * lazy builds the adapter on first use, and the RecyclerView and the paged list observer then
     * share that one instance.
     */
    val questionAdapter = lazy { QuestionAdapter { addFragment(AnswerListFragment().apply { arguments = Bundle().apply { putString("questionId", it.id) } }) } }
    val isEmpty = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()
    val asked = MutableLiveData<QuestionItem>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = ProgressBinding(view.findViewById(R.id.forum_progress))
        view.findViewById<RecyclerView>(R.id.forum_questions).adapter = questionAdapter.value
        val builder = GetForumQuestionQuery.builder().pageIdentifier(requireArguments().getString("pageIdentifier").orEmpty()).userId(view.context.guestUserId())
        val factory = ForumQuestionDataSourceFactory("", MutableLiveData(builder), isEmpty, isLoading, ClientProvider.getAppSyncClient(view.context), "myQuestions")
        // 10 is the page size, so each load asks the data source for ten questions.
        LivePagedListBuilder(factory, 10).build().observe(viewLifecycleOwner) { questionAdapter.value.submitList(it) }
        isEmpty.observe(viewLifecycleOwner) { view.findViewById<View>(R.id.forum_empty).visibility = if (it) View.VISIBLE else View.GONE }
        isLoading.observe(viewLifecycleOwner, ChangeObserver(this, 3))
        asked.observe(viewLifecycleOwner, ChangeObserver2(this, 3))
        view.findViewById<View>(R.id.forum_ask_button).setOnClickListener {
            val text = view.findViewById<EditText>(R.id.forum_ask).text.toString()
            // The current time in milliseconds serves as the new question's id.
            val question = QuestionItem(System.currentTimeMillis().toString(), text)
            ClientProvider.getAppSyncClient(view.context).mutate(builder.page(1).method("myQuestions").build(), Gson().toJson(question))
                .enqueue(object : GraphQLCall.Callback {
                    // Only a successful answer updates asked; a failure leaves the screen
                    // unchanged.
                    override fun onResponse(data: String) = asked.postValue(question)
                    override fun onFailure(e: Exception) {}
                })
        }
    }
}
