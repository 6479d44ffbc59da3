/*
 * Fetches a religious page's data. getPageData queries GetPageData with the page identifier as its
 * variable and a separate cache key. Gson maps the answer into ReligiousPageResponse, which is
 * posted to the pageResponse LiveData the caller passed in.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.mobileconnectors.appsync.AppSyncQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.google.gson.Gson
import com.kotlin.mNative.activity.home.fragments.pages.religious.model.ReligiousPageResponse

/**
 * pageResponse comes from outside, so whoever built this model can observe the result.
 */
class PageViewModel(client: AWSAppSyncClient, val pageResponse: MutableLiveData<ReligiousPageResponse?>) : AppSyncViewModel(client) {
    fun getPageData(pageIdentifier: String, cacheKey: String) {
        val query = AppSyncQuery("GetPageData", cacheKey, mapOf("pageIdentifier" to pageIdentifier))
        appSyncClient.query(query).enqueue(object : GraphQLCall.Callback {
            override fun onResponse(data: String) {
                pageResponse.postValue(Gson().fromJson(data, ReligiousPageResponse::class.java))
                isLoading.postValue(false)
            }

            // A failure posts nothing to pageResponse; only loading ends.
            override fun onFailure(e: Exception) = isLoading.postValue(false)
        })
    }
}
