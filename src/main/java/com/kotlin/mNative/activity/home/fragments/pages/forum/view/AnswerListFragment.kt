/*
 * Loads the answers to one forum question as soon as the view exists. The loading flag is set, a
 * GetForumAnswer query runs with the question id from the arguments, and the answers are read as a
 * JSON array of strings and written one per line into the status text. Both outcomes clear the
 * loading flag.
 */
package com.kotlin.mNative.activity.home.fragments.pages.forum.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.amazonaws.mobileconnectors.appsync.AppSyncQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import org.json.JSONArray
import unnamed.ChangeObserver
import unnamed.ClientProvider
import unnamed.LoadingBinding
import unnamed.R

/** The answers to the forum question "questionId", from the server's GetForumAnswer answer. */
class AnswerListFragment : Fragment(R.layout.fragment_list_page) {
    var binding: LoadingBinding? = null
    val loading = MutableLiveData<Boolean>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = LoadingBinding(view, view.findViewById(R.id.page_progress))
        loading.observe(viewLifecycleOwner, ChangeObserver(this, 4))
        loading.value = true
        val question = requireArguments().getString("questionId").orEmpty()
        ClientProvider.getAppSyncClient(view.context).query(AppSyncQuery("GetForumAnswer", question, mapOf("questionId" to question)))
            .enqueue(object : GraphQLCall.Callback {
                // post runs the update on the view's UI thread. The trailing let discards post's
                // Boolean so that the override returns Unit.
                override fun onResponse(data: String) = view.post {
                    val answers = JSONArray(data)
                    view.findViewById<TextView>(R.id.page_status).text = List(answers.length()) { answers.getString(it) }.joinToString("\n")
                    loading.value = false
                }.let {}

                override fun onFailure(e: Exception) = loading.postValue(false)
            })
    }
}
