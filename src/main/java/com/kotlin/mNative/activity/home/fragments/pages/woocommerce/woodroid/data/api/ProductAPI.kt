package com.kotlin.mNative.activity.home.fragments.pages.woocommerce.woodroid.data.api

import retrofit2.Call
import retrofit2.http.GET

/** A shop product, as the shop's REST server gives it. */
data class Product(val name: String?, val price: String?, val stock_status: String?, val on_sale: Boolean?, val sku: String?,
                   val short_description: String?, val images: List<Image>?) {
    data class Image(val src: String?)
}

interface ProductAPI {
    @GET("products")
    fun getProducts(): Call<List<Product>>
}
