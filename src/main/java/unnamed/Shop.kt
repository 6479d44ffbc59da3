/*
 * Lists a shop's products. BaseApiClient builds a Retrofit instance whose OkHttp interceptor
 * appends the consumer key and secret to every request's query string, and whose callbacks are
 * posted to the main looper. ShopFragment reads the credentials from the page data, fetches the
 * product list and hands it to QuantityAdapter. QuantityAdapter inflates a quantity_item data
 * binding per row and fills its variables from each product.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.mNative.activity.home.fragments.pages.woocommerce.woodroid.data.api.Product
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** A client of the shop's REST server; every request carries the shop's consumer key and secret. */
open class BaseApiClient(baseUrl: String, consumerKey: String, consumerSecret: String) {
    /**
     * The callback executor posts onto the main looper, so onResponse and onFailure can touch
     * views directly.
     */
    val retrofit: Retrofit = Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().addQueryParameter("consumer_key", consumerKey).addQueryParameter("consumer_secret", consumerSecret).build()
            // Rebuilds the request with the extended URL; newBuilder carries over its method,
            // headers and body.
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()).build()
}

/** The shop page: its products in quantity rows, from the shop server at the system property shop.url. */
class ShopFragment : Fragment(R.layout.fragment_shop) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Credentials come from the page data; a missing key or secret is sent as an empty string.
        loadPageData { shop ->
            val client = ProductApiClient(System.getProperty("shop.url") ?: "https://shop.invalid/wp-json/wc/v3/",
                shop.optString("consumerKey"), shop.optString("consumerSecret"))
            client.productApi.getProducts().enqueue(object : Callback<List<Product>> {
                override fun onResponse(call: Call<List<Product>>, response: Response<List<Product>>) {
                    // A non-success response leaves body() null, which becomes an empty list and
                    // so shows no rows.
                    view.findViewById<RecyclerView>(R.id.shop_products).adapter = QuantityAdapter(response.body().orEmpty())
                }

                // Failures are ignored, and the list keeps whatever adapter it had before.
                override fun onFailure(call: Call<List<Product>>, t: Throwable) {}
            })
        }
    }

    private class QuantityAdapter(private val products: List<Product>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = products.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding: QuantityItemBinding = parent inflate R.layout.quantity_item
            return object : RecyclerView.ViewHolder(binding.root) {}
        }

        /** On sale shows the quantity summary; the SKU is the hint; a stock status other than "instock" shows in red. */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val product = products[position]
            (androidx.databinding.DataBindingUtil.getBinding<QuantityItemBinding>(holder.itemView) ?: return).apply {
                setQuantityPrefix()
                setProductName(product.name)
                setPrice(product.price)
                setNote(product.short_description)
                setHint(product.sku.orEmpty())
                setShowBadge(product.on_sale)
                setStockStatus(product.stock_status)
                // The colour is always red here; the binding decides which stock status shows it.
                setStatusColor(Color.RED)
                setImageUrl(product.images?.firstOrNull()?.src)
                // Applies the variables at once, so a recycled row is drawn with this product's
                // values rather than waiting for the next frame.
                executePendingBindings()
            }
        }
    }
}
