/*
 * Looks up places for typed text. The search button gets a ClickDispatcher, and the companion's
 * handleClick reads the trimmed query, sends a SearchPlaces query and writes the results, one per
 * line, into the results text.
 */
package com.kotlin.mNative.activity.home.fragments.pages.pockettools.weather.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.amazonaws.mobileconnectors.appsync.AppSyncQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import org.json.JSONArray
import unnamed.ClickDispatcher
import unnamed.ClientProvider
import unnamed.R

/** The weather's place search: the places the server (SearchPlaces) finds for the text typed. */
class SearchPlacesFragment : Fragment(R.layout.fragment_search_places) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.search_go).setOnClickListener(ClickDispatcher(this, 6))
    }

    companion object {
        /** A click on search looks the typed place up. */
        fun handleClick(fragment: SearchPlacesFragment, view: View) {
            // requireView throws when the fragment has no view, so this must run while its view
            // exists.
            val root = fragment.requireView()
            val text = root.findViewById<EditText>(R.id.search_query).text.toString().trim()
            ClientProvider.getAppSyncClient(root.context).query(AppSyncQuery("SearchPlaces", text, mapOf("query" to text))).enqueue(object : GraphQLCall.Callback {
                // Results are posted to the view's UI thread. A JSON array of strings becomes one
                // place per line.
                override fun onResponse(data: String) = root.post {
                    val places = JSONArray(data)
                    root.findViewById<TextView>(R.id.search_results).text = List(places.length()) { places.getString(it) }.joinToString("\n")
                }.let {}

                // On failure the results show the page_empty string instead.
                override fun onFailure(e: Exception) = root.post { root.findViewById<TextView>(R.id.search_results).setText(R.string.page_empty) }.let {}
            })
        }
    }
}
