package unnamed

import com.kotlin.mNative.activity.home.fragments.pages.woocommerce.woodroid.data.api.ProductAPI

/**
 * API client used to interact with the product endpoints.
 */
class ProductApiClient(baseUrl: String, consumerKey: String, consumerSecret: String) :
    BaseApiClient(baseUrl, consumerKey, consumerSecret) {

    /**
     * Built once per client from the inherited retrofit instance.
     */
    val productApi: ProductAPI = retrofit.create(
        ProductAPI::class.java
    )
}
