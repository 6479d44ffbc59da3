/*
 * Shows a coupon page whose reveal button sends a RevealCoupon query for this page and posts the
 * answer's status and message into a LiveData the view watches. The loading flag is raised when
 * the request starts and cleared when it ends, whether it succeeds or fails. The page's own data
 * is parsed separately by loadPageData, from JSON into CouponPage.
 */
package com.kotlin.mNative.activity.home.fragments.pages.coupon.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.amazonaws.mobileconnectors.appsync.AppSyncQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.google.gson.Gson
import org.json.JSONObject
import unnamed.ChangeObserver2
import unnamed.PageBinding
import unnamed.PageFragmentBase
import unnamed.R
import unnamed.loadPageData

/** The coupon page: its coupons, and their language strings. */
data class CouponPage(val list: List<Coupon>?, val languageSetting: Map<String, String>?) {
    data class Coupon(val name: String?, val coupon_unlucky: Int?)

    /**
     * Returns the default when there are no language strings or when the key is missing.
     */
    fun language(key: String, default: String) = languageSetting?.get(key) ?: default
}

/** The coupon page: a reveal asks the server (RevealCoupon) whether the first coupon is won. */
class CouponViewFragment : PageFragmentBase(R.layout.fragment_list_page) {
    class Binding(root: View) : PageBinding(root.findViewById(R.id.page_progress)) {
        val redeemTextView: TextView = root.findViewById(R.id.page_status)
    }

    override var binding: Binding? = null
    var pageData: CouponPage? = null
    /**
     * Holds the latest reveal answer as a status and message pair. postValue lets the network
     * callback set it from any thread.
     */
    private val revealed = MutableLiveData<Pair<String, String?>>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The status text starts hidden.
        binding = Binding(view).also { it.redeemTextView.visibility = View.GONE }
        val loading = viewModelLazy.value.loading
        loading.observe(viewLifecycleOwner, ChangeObserver2(this, 7))
        revealed.observe(viewLifecycleOwner, ChangeObserver2(this, 2))
        val page = requireArguments().getString("pageIdentifier").orEmpty()
        view.findViewById<TextView>(R.id.page_action).apply { visibility = View.VISIBLE; setText(R.string.reveal) }.setOnClickListener {
            loading.value = true
            // Each tap sends a new query, and the page identifier is sent both as the query's key
            // and as its pageIdentifier variable.
            viewModelLazy.value.appSyncClient.query(AppSyncQuery("RevealCoupon", page, mapOf("pageIdentifier" to page))).enqueue(object : GraphQLCall.Callback {
                override fun onResponse(data: String) {
                    val answer = JSONObject(data)
                    // optString gives an empty string instead of throwing when a key is absent, so
                    // a missing status or message still posts a pair.
                    revealed.postValue(answer.optString("status") to answer.optString("message"))
                    loading.postValue(false)
                }

                // A failure only clears the loading flag, so revealed keeps whatever it last held.
                override fun onFailure(e: Exception) = loading.postValue(false)
            })
        }
        loadPageData { pageData = Gson().fromJson(it.toString(), CouponPage::class.java) }
    }
}
