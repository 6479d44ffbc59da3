/*
 * Shows the order form's items, one name per line, from the page data. loadPageData takes a first
 * lambda for a failed load and a second for the loaded JSON. Loading is set before the request and
 * cleared on both paths. The error view appears only on failure, and the empty view only when no
 * names came back.
 */
package com.kotlin.mNative.activity.home.fragments.pages.orderform.home.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import unnamed.ChangeObserver2
import unnamed.R
import unnamed.loadPageData

/** The order form page: the items that can be ordered, or that there are none. */
class OrderFormHomeFragment : Fragment(R.layout.fragment_list_page) {
    class Binding(root: View) {
        val progressBar: View = root.findViewById(R.id.page_progress)
        val errorLayout: View = root.findViewById(R.id.page_error)
        val contentLayout: TextView = root.findViewById(R.id.page_status)
        val emptyLayout: View = root.findViewById(R.id.page_empty)
    }

    var binding: Binding? = null
    val loading = MutableLiveData<Boolean>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = Binding(view)
        loading.observe(viewLifecycleOwner, ChangeObserver2(this, 4))
        loading.value = true
        loadPageData({
            loading.value = false
            binding?.errorLayout?.visibility = View.VISIBLE
        }) {
            val items = it.optJSONArray("items")
            // A missing "items" array gives zero names, so the !! is reached only when items is
            // non-null.
            val names = List(items?.length() ?: 0) { i -> items!!.getString(i) }
            binding?.contentLayout?.text = names.joinToString("\n")
            loading.value = false
            binding?.emptyLayout?.visibility = if (names.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
