/*
 * Pieces of the photo and wallet-payment pages and of the Drive lookups for course-work materials.
 * DriveFileCallback fills a material's MIME type and icon name from a Drive answer, then redraws
 * that row in the course-work fragment's adapter. WalletPaymentFragment reads its page answer into
 * a payment input, a publishable key and a gateway home, and drives the page through
 * ChangeObserver2 kinds 6 and 9. A card gateway launches StripeActivity, and the result is shown
 * through WalletPaymentObserver.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.kotlin.mNative.activity.home.fragments.pages.classroom.bridgecodes.GCPageResponse
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.DriveFile
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCMaterialsItem
import com.kotlin.mNative.activity.home.fragments.pages.commonpage.model.CommonPageModel
import com.kotlin.mNative.activity.home.fragments.pages.forum.model.questionmodel.DataItem
import com.kotlin.mNative.activity.home.fragments.pages.photo.model.PhotoModel
import com.kotlin.mNative.activity.home.view.MainActivity
import com.kotlin.mNative.activity.signup.payments.StripeActivity
import com.snappy.core.commonpayments.fragment.gatewaylisting.model.CoreWalletPaymentModel
import com.snappy.core.commonpayments.model.CorePaymentHomeResponse
import com.snappy.core.commonpayments.model.CorePaymentTypeItem
import com.snappy.core.commonpayments.model.PaymentInput
import com.snappy.core.globalmodel.BaseData
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/** A list page, as the photo page is. */
typealias PageFragment = BaseListFragment<*>

/** A newly asked forum question. */
typealias QuestionItem = DataItem

class LoaderBinding(val root: View)

/** A page's binding with its loader. */
open class PageBinding(loader: View) {
    /**
     * The loader view is wrapped here for subclasses; WalletBinding passes its page_progress.
     */
    val loaderBinding = LoaderBinding(loader)
}

/** A page whose settings come with it, shown under a loader. */
abstract class ManifestFragment(layout: Int) : Fragment(layout) {
    open val binding: PageBinding? = null
}

object NetworkUtils {
    fun isConnected(context: Context) = isNetworkAvailable(context)

    fun showProgress(activity: Activity, progress: View) {
        progress.visibility = View.VISIBLE
    }
}

interface DriveApi {
    /**
     * The path is relative to the base URL, and {id} takes the file id.
     */
    @GET("drive/v3/files/{id}")
    fun getDriveFile(@Path("id") id: String): Call<DriveFile>
}

/**
 * Each provideApi call builds a new Retrofit and service; nothing is cached.
 */
object DriveRetrofitProvider {
    /** The Drive REST server at the system property drive.url; answers come on the main thread. */
    fun provideApi(): DriveApi = Retrofit.Builder().baseUrl(System.getProperty("drive.url") ?: "https://www.googleapis.com/")
        .addConverterFactory(GsonConverterFactory.create()).callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
        .build().create(DriveApi::class.java)
}

object DriveIconUtils {
    /** The icon of a file by its MIME type, in the page's icon set. */
    fun iconNameFor(page: GCPageResponse, mimeType: String?) = when {
        // The checks run in order, so once null or empty is handled, the later branches see a
        // non-empty string.
        mimeType.isNullOrEmpty() -> "file"
        // Example: "image/png" gives "image", "application/pdf" gives "pdf" and "text/plain" gives
        // "document".
        mimeType.startsWith("image/") -> "image"
        mimeType == "application/pdf" -> "pdf"
        else -> "document"
    }
}

/** Updates the material's row at [index] with the Drive file's type and icon. */
class DriveFileCallback(private val driveFile: DriveFile, private val fragment: CourseWorkFragment, private val list: ArrayList<GCMaterialsItem>,
                        private val index: Int) : Callback<DriveFile> {
    override fun onResponse(call: Call<DriveFile>, response: Response<DriveFile>) {
        // Writes into the DriveFile held by the material, so the list item changes in place; a
        // null body clears the MIME type.
        driveFile.mimeType = response.body()?.mimeType
        driveFile.iconName = DriveIconUtils.iconNameFor(fragment.pageResponse(), driveFile.mimeType)
        // Replaces the adapter's items with this list and redraws only the row at index, so index
        // must be the material's position in that list.
        fragment.materialsAdapter().items = list
        fragment.materialsAdapter().notifyItemChanged(index)
    }

    /**
     * A failed lookup leaves the row as it was.
     */
    override fun onFailure(call: Call<DriveFile>, t: Throwable) {}
}

fun BaseData.language(key: String, default: String) = getLanguageValue(key, default)

/**
 * Example: "12.5" gives 12.5f, while null or "abc" gives 0f.
 */
fun String?.toFloatValue() = this?.toFloatOrNull() ?: 0f

object CurrencyFormatter {
    /** The amount in the currency, with min to max decimals, rounded by the BigDecimal rounding [rounding]. */
    fun formatAmount(amount: Float, currencyCode: String, locale: Locale?, minDigits: Int, maxDigits: Int, rounding: Int): String =
        NumberFormat.getCurrencyInstance(locale ?: Locale.getDefault()).apply {
            // Currency.getInstance throws IllegalArgumentException for a code that is not ISO
            // 4217.
            currency = Currency.getInstance(currencyCode)
            minimumFractionDigits = minDigits
            maximumFractionDigits = maxDigits
            // RoundingMode.valueOf(Int) takes the BigDecimal ROUND_ constants, and values outside
            // 0 to 7 throw. Example: with 4 (HALF_UP), at most 2 decimals and USD in a US locale,
            // 3.456 formats as "$3.46".
            roundingMode = RoundingMode.valueOf(rounding)
        }.format(amount)
}

object DimensionUtils {
    fun hideKeyboard(activity: Activity) {
        // Nothing happens when no view has focus.
        activity.currentFocus?.let { activity.getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(it.windowToken, 0) }
    }
}

object LoginConfig {
    const val userKey = "logged_user"
}

/** The photo page: its entries as links to pages; a link opens its page. */
class PhotoFragment : BaseListFragment<CommonPageModel>() {
    /**
     * onRecyclerViewItemClick reads entries from here; while this is null, a click does nothing.
     */
    var photoModel: PhotoModel? = null
    private val loading = MutableLiveData<Boolean>()
    private val answer = MutableLiveData<PhotoModel>()

    fun getManifestData() = manifestData

    override fun isBackIconVisible() = true

    /**
     * The title is the entry name that PageFragmentFactory put in the arguments.
     */
    override fun provideScreenTitle() = arguments?.getString("pageName")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers follow the view's lifecycle: kind 0 gets the loading flag and kind 5 the
        // parsed answer.
        loading.observe(viewLifecycleOwner, ChangeObserver2(this, 0))
        answer.observe(viewLifecycleOwner, ChangeObserver2(this, 5))
        // loadPageData delivers its answer on the main thread, so setting values directly there is
        // allowed.
        loading.value = true
        loadPageData {
            // The JSONObject is turned back into text so Gson can map it onto PhotoModel.
            answer.value = Gson().fromJson(it.toString(), PhotoModel::class.java)
            // A failed request leaves loading at true; only the answer path clears it.
            loading.value = false
        }
    }

    override fun onRecyclerViewItemClick(view: View, position: Int) {
        // Each entry is turned into JSON and its "identifire" field names the page to open. An
        // out-of-range position, a null list or an entry that gives no JSON opens nothing.
        photoModel?.list?.getOrNull(position)?.let { ManifestUtils.toJsonObject(it)?.optString("identifire") }?.let { (requireActivity() as MainActivity).openPage(it) }
    }
}

/** The wallet row: its box, whether it pays in part or in full, its name and balance. */
class WalletBinding(root: View) : PageBinding(root.findViewById(R.id.page_progress)) {
    val walletCheckBox: CheckBox = root.findViewById(R.id.wallet_check)
    private val wallet: View = root.findViewById(R.id.wallet_row)
    private val part: View = root.findViewById(R.id.wallet_part)
    private val full: View = root.findViewById(R.id.wallet_full)
    private val name: TextView = root.findViewById(R.id.wallet_name)
    private val balance: TextView = root.findViewById(R.id.wallet_balance)
    var walletItem: CorePaymentTypeItem? = null
        /**
         * Readable from outside; only setWalletItem changes it.
         */
        private set

    fun setIsWalletAvailable(value: Boolean) {
        wallet.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setWalletItem(item: CorePaymentTypeItem) {
        walletItem = item
    }

    fun setIsPartialPayment(value: Boolean) {
        part.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setIsFullPayment(value: Boolean) {
        full.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setHasBalance(value: Boolean) {
        // Without a balance the box is disabled but stays shown.
        walletCheckBox.isEnabled = value
    }

    fun setWalletName(value: String?) {
        name.text = value
    }

    fun setBalanceText(value: String) {
        balance.text = value
    }
}

/** The gateways; a card gateway is handed to [payByCard]. */
class GatewayAdapter(private val payByCard: (CorePaymentTypeItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so no rows show until updateItems is called.
     */
    private var items = emptyList<CorePaymentTypeItem>()

    fun updateItems(list: List<CorePaymentTypeItem>) {
        items = list
        // Every row is redrawn, since the new list may differ in any way.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.text, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position].paymentName
        holder.itemView.setOnClickListener {
            // The item is read at click time from the holder's current position. Only an item with
            // paymentType "card" reaches payByCard; any other does nothing.
            items[holder.bindingAdapterPosition].takeIf { it.paymentType == "card" }?.let(payByCard)
        }
    }
}

class PaymentViewModel {
    /** Pays through the way in [model]; the payment service's answer comes back. */
    fun processWalletPayment(model: CoreWalletPaymentModel, input: PaymentInput): LiveData<String> = MutableLiveData(PaymentGatewayService.pay(model))
}

class PaymentLanguage(private val data: BaseData) {
    /**
     * The second argument is the fallback text when the manifest has no value for the key.
     */
    fun provideAvailableBalanceText() = data.getLanguageValue("available_balance", "Available balance")
}

/** Shows how the payment ended. */
class WalletPaymentObserver(private val fragment: WalletPaymentFragment, private val model: CoreWalletPaymentModel, private val item: CorePaymentTypeItem) : Observer<String> {
    override fun onChanged(value: String) {
        // Example: an item named "Card", the value "paid" and an amount of 10.0 show "Card: paid
        // 10.0".
        fragment.view?.findViewById<TextView>(R.id.page_status)?.text = "${item.paymentName}: $value ${model.amount}"
    }
}

/** The wallet payment page: pays the page's amount by the wallet, in part or whole, or by a gateway; a card pays through Stripe with the page's publishable key. */
class WalletPaymentFragment : ManifestFragment(R.layout.fragment_wallet) {
    /**
     * Set in onViewCreated; null before that.
     */
    override var binding: WalletBinding? = null
    /**
     * Replaced by the page's answer; until then paymentInput returns this default.
     */
    private var input = PaymentInput("USD", 0f, 2, null)
    private var publishableKey: String? = null
    private var card: CorePaymentTypeItem? = null
    /**
     * Registered when the fragment is constructed, because the Activity Result API requires
     * registration before the fragment is started.
     */
    private val cardPayment = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val paid = result.data?.getBundleExtra("result")?.getString("status") == "success"
        // Uses the card gateway chosen last, and drops the result if none was chosen; the amount
        // is the input's amount when the result arrives.
        card?.let { WalletPaymentObserver(this, CoreWalletPaymentModel(it, false, 0f, 0f, input.amountTobePaid), it).onChanged(if (paid) "paid" else "unpaid") }
    }
    /**
     * Lazy, so the adapter is made on first use in onViewCreated and the same one serves any later
     * view.
     */
    val gatewayAdapter = lazy {
        GatewayAdapter {
            card = it
            // publishableKey stays null until the page answer arrives.
            cardPayment.launch(Intent(requireContext(), StripeActivity::class.java).putExtra("publishableKey", publishableKey))
        }
    }
    private val loading = MutableLiveData<Boolean>()
    private val home = MutableLiveData<CorePaymentHomeResponse>()

    fun paymentInput() = input

    fun paymentLanguage() = PaymentLanguage(manifestData)

    fun paymentViewModel() = PaymentViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = WalletBinding(view)
        view.findViewById<RecyclerView>(R.id.page_rows).adapter = gatewayAdapter.value
        // Kind 6 follows the loading flag and kind 9 the gateway home, both only while the view
        // lives.
        loading.observe(viewLifecycleOwner, ChangeObserver2(this, 6))
        home.observe(viewLifecycleOwner, ChangeObserver2(this, 9))
        loading.value = true
        loadPageData {
            // One answer is read three ways: as PaymentInput, for its publishableKey, and as a
            // CorePaymentHomeResponse passed through PaymentGatewayService.paymentHome.
            input = Gson().fromJson(it.toString(), PaymentInput::class.java)
            publishableKey = it.optString("publishableKey")
            home.value = PaymentGatewayService.paymentHome(Gson().fromJson(it.toString(), CorePaymentHomeResponse::class.java))
            // As on the photo page, a failed request leaves loading at true.
            loading.value = false
        }
    }
}
