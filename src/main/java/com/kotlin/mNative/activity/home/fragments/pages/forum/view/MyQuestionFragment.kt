package com.kotlin.mNative.activity.home.fragments.pages.forum.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.amplify.generated.graphql.GetForumQuestionQuery
import unnamed.ClientProvider
import unnamed.ForumQuestionDataSourceFactory
import unnamed.QuestionAdapter
import unnamed.R
import unnamed.guestUserId

/** The forum page: the user's questions, ten a page, or a note that there are none. */
class MyQuestionFragment : Fragment(R.layout.fragment_forum) {
    val questionAdapter = lazy { QuestionAdapter() }
    val isEmpty = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.forum_questions).adapter = questionAdapter.value
        val builder = GetForumQuestionQuery.builder().pageIdentifier(requireArguments().getString("pageIdentifier").orEmpty()).userId(view.context.guestUserId())
        val factory = ForumQuestionDataSourceFactory("", MutableLiveData(builder), isEmpty, isLoading, ClientProvider.getAppSyncClient(view.context), "myQuestions")
        LivePagedListBuilder(factory, 10).build().observe(viewLifecycleOwner) { questionAdapter.value.submitList(it) }
        isEmpty.observe(viewLifecycleOwner) { view.findViewById<View>(R.id.forum_empty).visibility = if (it) View.VISIBLE else View.GONE }
        isLoading.observe(viewLifecycleOwner) { view.findViewById<View>(R.id.forum_progress).visibility = if (it) View.VISIBLE else View.GONE }
    }
}
