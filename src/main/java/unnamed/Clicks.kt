/*
 * Holds several small screens. ConfirmDialog is an OK/Cancel dialog whose buttons are handed to
 * click handlers. PermalinkFragment shows an NFT asset and tracks whether it is a favourite, using
 * rows kept in the app's Room database. ProfileFragment edits profile fields in place and sends
 * them through ProfileApi. CouponCardFragment shows a coupon card that flips between its face and
 * its details. Each page fills itself in from the loadPageData callback, and its actions go to
 * ClickDispatcher, ClickActionHandler or ClickHandler objects built with the fragment and an
 * integer kind.
 */
package unnamed

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.home.fragments.pages.coupon.pageresponse.StyleAndNavigation
import com.snappy.core.database.roomdatabase.AppDatabase
import com.snappy.core.globalmodel.BaseData
import java.io.File
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** A screen with one main action. */
interface ActionRunner {
    fun runAction()
}

class CopyBinding(val copyTextView: TextView)

/** A page whose text can be copied. */
abstract class TextCopyFragment(layout: Int) : Fragment(layout) {
    var binding: CopyBinding? = null
}

/** A screen showing a web page. */
interface WebViewHolder {
    val webView: WebView
    val url: String?
}

/**
 * A fun interface, so a listener can be given as a lambda.
 */
fun interface ConfirmListener {
    fun onConfirm(value: String?)
}

/** A dialog that hands its value to its listener when confirmed. */
abstract class DismissableFragment : DialogFragment() {
    var listener: ConfirmListener? = null
    var confirmValue: String? = null
}

/** Asks to confirm the message "message": OK confirms, Cancel only closes. */
class ConfirmDialog : DismissableFragment() {
    /**
     * Both buttons start with null listeners and are given their own listeners once the dialog is
     * shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = android.app.AlertDialog.Builder(requireContext())
        .setMessage(arguments?.getString("message")).setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create()
        .apply {
            setOnShowListener {
                // Setting a button's listener after show replaces AlertDialog's own handler, so a
                // tap no longer closes the dialog by itself; closing it is left to the handlers.
                getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(ClickDispatcher(this@ConfirmDialog, 10))
                getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(ClickActionHandler(this@ConfirmDialog, 4))
            }
        }
}

/**
 * Every property is nullable because Gson fills them from JSON that may lack any of them.
 */
data class NftAsset(val id: Long?, val name: String?, val permalink: String?)

class FavouriteRepository(val database: AppDatabase?)

/** An NFT asset's page: its name opens its permalink in Chrome; a button keeps or drops it as a favourite. */
class PermalinkFragment : Fragment(R.layout.fragment_list_page) {
    var asset: NftAsset? = null
    val assetId get() = asset?.id
    /**
     * Favourite asset ids, with favouriteRowIds mapping each of them to its database row id.
     */
    val favouriteIds = ArrayList<Long?>()
    val favouriteRowIds = HashMap<Long, Long>()
    var favouriteRepository: FavouriteRepository? = null
    /**
     * Looked up on every access; requireView throws before the view exists or after it is
     * destroyed.
     */
    private val button get() = requireView().findViewById<TextView>(R.id.page_action)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        favouriteRepository = FavouriteRepository(AppDatabase.get(view.context))
        // Each stored row pairs a row id with the asset's JSON, and rows whose JSON has no id are
        // skipped.
        for ((row, json) in favouriteRepository!!.database!!.nftFavouriteDao().all()) {
            Gson().fromJson(json, NftAsset::class.java).id?.let { favouriteIds.add(it); favouriteRowIds[it] = row }
        }
        button.apply { visibility = View.VISIBLE }.setOnClickListener(ClickDispatcher(this, 4))
        view.findViewById<TextView>(R.id.page_status).setOnClickListener(ClickActionHandler(this, 2))
        // optString gives "" when there is no asset key, and Gson returns null for empty input, so
        // asset is then null and the button reads "favourite".
        loadPageData {
            asset = Gson().fromJson(it.optString("asset"), NftAsset::class.java)
            view.findViewById<TextView>(R.id.page_status).text = asset?.name
            showFavourite()
        }
    }

    /**
     * A linear search of the favourite id list.
     */
    private fun showFavourite() = button.setText(if (assetId in favouriteIds) R.string.unfavourite else R.string.favourite)

    /**
     * A null or non-positive row id means nothing was stored, so the state is left as it is; for
     * example, row 17 maps the asset's id to 17.
     */
    fun onFavouriteAdded(rowId: Long?) {
        if (rowId == null || rowId <= 0) return
        assetId?.let { favouriteIds.add(it); favouriteRowIds[it] = rowId }
        showFavourite()
    }

    /**
     * The count is the number of rows deleted, and 0 or null leaves the state unchanged.
     */
    fun onFavouriteRemoved(count: Int?) {
        if (count == null || count <= 0) return
        // Because the list holds Long?, this is remove(Object), which drops the first matching id
        // rather than an element at some index.
        favouriteIds.remove(assetId)
        favouriteRowIds.remove(assetId)
        showFavourite()
    }
}

/**
 * The property names are the JSON keys Gson reads and writes, since none of them is annotated.
 */
data class ProfileOption(val subFieldLebal: String?, var defaulSetOption: Int?)

/** A profile field; a file field holds the picked file. */
class ProfileField(val fieldId: String?, val fieldType: String?, val fieldLebal: String?, var fieldValue: String?, val list: List<ProfileOption>?) {
    @Transient
    var file: File? = null
}

class PhotoItem(val file: File?)

interface ProfileService {
    @POST("v1/profile")
    fun submit(@Body body: MultipartBody): Call<JsonElement>

    @FormUrlEncoded
    @POST("v1/profile/fields")
    fun fields(@Field("appId") appId: String, @Field("name") name: String, @Field("email") email: String, @Field("groupId") groupId: String,
               @Field("addMoreFields") addMoreFields: String): Call<JsonElement>
}

/** Sends profile updates to the REST server and tells whether they were taken. */
class ProfileApi(private val service: ProfileService, private val done: (Boolean) -> Unit) {
    /**
     * One callback serves both requests; done gets true only for a 2xx answer, and false for an
     * error answer or a failed call.
     */
    private val callback = object : Callback<JsonElement> {
        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) = done(response.isSuccessful)
        override fun onFailure(call: Call<JsonElement>, t: Throwable) = done(false)
    }

    fun submitMultipart(body: MultipartBody) = service.submit(body).enqueue(callback)

    /**
     * Posts the values as form fields, with [fields] sent under addMoreFields.
     */
    fun updateProfileFields(appId: String, name: String, email: String, groupId: String, fields: String) =
        service.fields(appId, name, email, groupId, fields).enqueue(callback)
}

class ProfileViewModel(val api: ProfileApi?, val baseData: BaseData, val fields: List<ProfileField>, val groupId: String?) {
    var photoSelected = false

    /**
     * Submission is allowed whenever there is at least one field, whatever the fields hold.
     */
    fun canSubmit() = fields.isNotEmpty()
}

/** The profile's fields, each under its label: a text field holding its value, or a check box for each option of a checkbox or radio field. */
class ProfileFieldAdapter(private val fields: List<ProfileField>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = fields.size

    /**
     * Each holder is a bare vertical LinearLayout, filled in again on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val field = fields[position]
        (holder.itemView as LinearLayout).run {
            // Holders are reused, so without clearing, the views of an earlier field would pile up
            // under the new one.
            removeAllViews()
            addView(TextView(context).apply { text = field.fieldLebal })
            // Checkbox and radio fields are drawn the same way, as one independent CheckBox per
            // option.
            if (field.fieldType == "checkbox" || field.fieldType == "radio") {
                for (option in field.list.orEmpty()) addView(CheckBox(context).apply {
                    text = option.subFieldLebal
                    // An option counts as checked only when its value is 1, and any other value,
                    // null included, is unchecked. Each change writes 1 or 0 back into the option
                    // itself.
                    isChecked = option.defaulSetOption == 1
                    setOnCheckedChangeListener { _, checked -> option.defaulSetOption = if (checked) 1 else 0 }
                })
            } else {
                // The text is set before the listener is attached, so the initial value is not
                // written back; each later edit is stored in field.fieldValue.
                addView(EditText(context).apply {
                    setText(field.fieldValue)
                    doAfterTextChanged { field.fieldValue = it.toString() }
                })
            }
        }
    }
}

/** The profile page: the user's fields (name first, e-mail second) and a photo; Save sends them. */
class ProfileFragment : Fragment(R.layout.fragment_list_page) {
    var viewModel: ProfileViewModel? = null
    var photoItem: PhotoItem? = null
    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires. A
     * cancelled pick gives a null uri and keeps the earlier photo.
     */
    private val picker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { photoItem = PhotoItem(ManifestUtils.resolveFile(requireContext(), it)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val status = view.findViewById<TextView>(R.id.page_status)
        status.setText(R.string.pick_photo)
        status.setOnClickListener { picker.launch("image/*") }
        // The save button is shown and its taps go to ClickDispatcher with kind 7.
        view.findViewById<TextView>(R.id.page_action).apply { visibility = View.VISIBLE; setText(R.string.save) }.setOnClickListener(ClickDispatcher(this, 7))
        val service = (requireActivity().application as AppyApplication).coreComponent.provideRetrofit().create(ProfileService::class.java)
        // Every save result is shown in the status line.
        val api = ProfileApi(service) { saved -> status.setText(if (saved) R.string.profile_saved else R.string.profile_not_saved) }
        loadPageData {
            val fields = Gson().fromJson(it.optString("fields"), Array<ProfileField>::class.java).toList()
            // The view model exists only after the page data has loaded; until then viewModel is
            // null.
            viewModel = ProfileViewModel(api, manifestData, fields, it.optString("groupId"))
            view.findViewById<RecyclerView>(R.id.page_rows).adapter = ProfileFieldAdapter(fields)
        }
    }
}

/** A coupon's card: a tap on its face turns it to its details, both on one background in the coupon's colours. */
class CouponCardFragment : Fragment(R.layout.fragment_coupon_card) {
    class Binding(root: View) {
        val frontCardView: View = root.findViewById(R.id.front_card)
        val backCardView: View = root.findViewById(R.id.back_card)
        val backgroundView: View = root.findViewById(R.id.card_background)
        val detailBackgroundView: View = root.findViewById(R.id.detail_background)
    }

    var binding: Binding? = null
    /**
     * Both animators are created without a target. The face turns from 0 to 90 degrees and the
     * details from -90 to 0, so the swap happens while the card is edge-on.
     */
    val flipOutAnimator: android.animation.ObjectAnimator? = android.animation.ObjectAnimator.ofFloat(null, View.ROTATION_Y, 0f, 90f)
    val flipInAnimator: android.animation.ObjectAnimator? = android.animation.ObjectAnimator.ofFloat(null, View.ROTATION_Y, -90f, 0f)

    /**
     * The stroke width of 2 is in pixels, and a colour that cannot be parsed comes out
     * transparent.
     */
    fun createBackgroundDrawable(style: StyleAndNavigation) = GradientDrawable().apply {
        setColor(ColorParser.parseColor(style.cardColor))
        setStroke(2, ColorParser.parseColor(style.borderColor))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = Binding(view)
        loadPageData {
            view.findViewById<TextView>(R.id.front_card).text = it.optString("title")
            view.findViewById<TextView>(R.id.back_text).text = it.optString("details")
            val style = Gson().fromJson(it.optString("styleAndNavigation"), StyleAndNavigation::class.java)
            // The face becomes clickable only once the page data and its style have loaded.
            binding!!.frontCardView.setOnClickListener(ClickHandler(0, this, style))
        }
    }
}
