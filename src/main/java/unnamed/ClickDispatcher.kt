/*
 * Routes a click to one of several screens, picked by the integer kind given at construction. Each
 * branch casts target to the type that kind expects, so a mismatched pair fails with a
 * ClassCastException at click time, not at construction. Most branches hand off to a static helper
 * or a method on the target. The longer branches copy text to the clipboard, add or remove a
 * stored favourite in a local database, build and submit a profile update, or start a card
 * tokenization. No state is kept between clicks beyond the two constructor values.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.folioreader.ui.fragment.MediaControllerFragment
import com.folioreader.ui.view.FolioWebView
import com.google.gson.Gson
import com.kotlin.mNative.activity.home.fragments.pages.pockettools.pluscode.view.PlusCodeDisplayFragment
import com.kotlin.mNative.activity.home.fragments.pages.pockettools.weather.view.SearchPlacesFragment
import com.kotlin.mNative.activity.home.fragments.profile.model.UpdateProfileRequest
import com.kotlin.mNative.activity.signup.payments.StripeActivity
import com.kotlin.mNative.activity.signup.payments.StripeActivity.TokenCallback
import com.snappy.core.database.entitiy.NFTFavouriteEntity
import com.stripe.android.Stripe
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Values 0 to 9 of kind have their own branches; any other value, negatives included, falls to the
 * dismiss-and-confirm branch, so target must then be a DismissableFragment.
 */
class ClickDispatcher(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {

    /**
     * The clicked view is only passed on to handlers or used for its context; no branch changes
     * the view itself.
     */
    override fun onClick(view: View) {
        when (kind) {
            // Kinds 0 and 1 pass both the target and the clicked view to static handlers on the
            // target's class.
            0 -> MediaControllerFragment.changeSpeed(target as MediaControllerFragment, view)
            1 -> FolioWebView.closeSelectionPopup(target as FolioWebView, view)
            2 -> (target as ActionRunner).runAction()
            3 -> {
                val fragment = target as TextCopyFragment
                // The safe calls let text be null once the binding is gone; the success toast is
                // shown even when the clipboard service lookup returns null and nothing was
                // copied.
                val text = fragment.binding?.copyTextView?.text
                val clip = ClipData.newPlainText("text", text)
                (view.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(clip)
                FragmentUtils.showToast(fragment, "Successfully Copied")
            }
            4 -> {
                val fragment = target as PermalinkFragment
                // Whether assetId is in favouriteIds decides the toggle: present deletes the
                // stored row, absent inserts a new one.
                if (fragment.favouriteIds.contains(fragment.assetId)) {
                    val repository = fragment.favouriteRepository
                    if (repository != null) {
                        // Row id of the stored favourite that belongs to this asset
                        val favouriteId = (fragment.favouriteRowIds[fragment.assetId ?: 0L] ?: 0L).toInt()
                        // The DAO call runs on the clicking thread and its result is posted to the
                        // LiveData, so the observer, tied to the fragment's view lifecycle, may
                        // first receive the initial 0 before the posted count; a null database
                        // posts null.
                        val result = MutableLiveData<Int?>(0)
                        result.postValue(repository.database?.nftFavouriteDao()?.deleteById(favouriteId))
                        result.observe(fragment.viewLifecycleOwner) { fragment.onFavouriteRemoved(it) }
                    }
                } else {
                    val repository = fragment.favouriteRepository
                    if (repository != null) {
                        // The !! makes a non-null asset a precondition of adding; a null asset
                        // throws NullPointerException before anything is stored.
                        val asset = fragment.asset!!
                        val result = MutableLiveData<Long?>(0L)
                        // The entity is built with 0 as its constructor argument and stores the
                        // asset serialised by Gson; the insert result, or null when the database
                        // is null, reaches onFavouriteAdded the same way the delete result reaches
                        // onFavouriteRemoved.
                        val entity = NFTFavouriteEntity(0)
                        entity.assetJson = Gson().toJson(asset)
                        result.postValue(repository.database?.nftFavouriteDao()?.insert(entity))
                        result.observe(fragment.viewLifecycleOwner) { fragment.onFavouriteAdded(it) }
                    }
                }
                // Sent after either branch, also when the repository was null and nothing changed,
                // but only while fragment.context is non-null.
                fragment.context?.let {
                    LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("1132"))
                }
            }
            // Kinds 5 and 6 delegate to static handlers with the clicked view.
            5 -> PlusCodeDisplayFragment.handleClick(target as PlusCodeDisplayFragment, view)
            6 -> SearchPlacesFragment.handleClick(target as SearchPlacesFragment, view)
            7 -> {
                val fragment = target as ProfileFragment
                // Nothing is sent when the view model is missing or canSubmit() returns false.
                val viewModel = fragment.viewModel ?: return
                if (!viewModel.canSubmit()) return

                // This branch only ever sets photoSelected to true, never back to false, so once a
                // photo has been picked the multipart path is taken on later clicks too.
                if (fragment.photoItem?.file != null) {
                    viewModel.photoSelected = true
                }

                val isSelectPhoto = viewModel.photoSelected
                val mListOfFields = viewModel.fields
                val api = viewModel.api
                val baseData = viewModel.baseData

                // With a photo the fields go into a multipart form sent by submitMultipart;
                // without one they go to updateProfileFields as plain arguments. Both walk the
                // fields the same way but treat uploadPicture values and null name or email
                // differently.
                if (isSelectPhoto) {
                    val photoItem = fragment.photoItem
                    val builder = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)

                    // The media type is "file/" plus the extension, e.g. photo.jpg gives file/jpg;
                    // with no extension the string is "file/", which toMediaTypeOrNull may turn
                    // into null, leaving the part without a content type.
                    if (photoItem != null && photoItem.file != null) {
                        val photoRequestFile = photoItem.file!!
                            .asRequestBody(
                                "file/${photoItem.file!!.extension}".toMediaTypeOrNull()
                            )
                        builder.addFormDataPart(
                            "photo",
                            photoItem.file!!.name,
                            photoRequestFile
                        )
                    }

                    // This loop covers every field, index 1 and skipped account types included,
                    // and keys each attached file by its file name both as part name and file
                    // name, not by fieldId.
                    for (j in 0 until mListOfFields.size) {
                        val item = mListOfFields.getOrNull(j)
                        if (item?.file != null) {
                            val requestFile = item.file!!
                                .asRequestBody(
                                    "file/${item.file!!.extension}".toMediaTypeOrNull()
                                )
                            builder.addFormDataPart(
                                item.file!!.name,
                                item.file!!.name,
                                requestFile
                            )
                        }
                    }

                    // Collects each field not skipped below as UpdateProfileRequest(fieldId,
                    // fieldType, fieldLebal, value), sent as JSON under addMoreFields.
                    val updateProfileRequestList = ArrayList<UpdateProfileRequest>()
                    for (j in 0 until mListOfFields.size) {
                        val item = mListOfFields.getOrNull(j)
                        // Account fields and the email at index 1 are sent separately
                        if (item?.fieldType?.equals("name") ?: false ||
                            item?.fieldType?.equals("phone") ?: false ||
                            item?.fieldType?.equals("pass") ?: false ||
                            item?.fieldType?.equals("cpass") ?: false ||
                            item?.fieldType?.equals("deviceId") ?: false ||
                            j == 1) {
                            continue
                        }
                        // Checkbox and radio fields have fieldValue rewritten in place on the
                        // shared field objects, so the view model keeps the rebuilt value after
                        // the click. Example: options A (1), B (0), C (1) give "A####C"; no
                        // selected option leaves "". A selected option with a null subFieldLebal
                        // appends the text null.
                        if (mListOfFields.getOrNull(j)?.fieldType?.equals("checkbox") ?: false) {
                            mListOfFields.getOrNull(j)?.fieldValue = ""
                            val size = mListOfFields.getOrNull(j)?.list?.size ?: 0
                            for (optionIndex in 0 until size) {
                                val option = mListOfFields.getOrNull(j)?.list?.get(optionIndex)
                                if (option?.defaulSetOption == 1) {
                                    // Selected options are joined with "####"
                                    if ((mListOfFields.getOrNull(j)?.fieldValue?.length ?: 0) > 0) {
                                        mListOfFields.getOrNull(j)?.also {
                                            it.fieldValue =
                                                (StringBuilder().append(mListOfFields.getOrNull(j)?.fieldValue)
                                                    .append("####")
                                                    .append(mListOfFields.getOrNull(j)?.list?.get(optionIndex)?.subFieldLebal)).toString()
                                        }
                                    } else {
                                        mListOfFields.getOrNull(j)?.also {
                                            it.fieldValue =
                                                StringBuilder().append(mListOfFields.getOrNull(j)?.fieldValue)
                                                    .append(mListOfFields.getOrNull(j)?.list?.get(optionIndex)?.subFieldLebal).toString()
                                        }
                                    }
                                }
                            }
                        } else if (mListOfFields.getOrNull(j)?.fieldType?.equals("radio") ?: false) {
                            mListOfFields.getOrNull(j)?.fieldValue = ""
                            val size = mListOfFields.getOrNull(j)?.list?.size ?: 0
                            for (optionIndex in 0 until size) {
                                val option = mListOfFields.getOrNull(j)?.list?.get(optionIndex)
                                if (option?.defaulSetOption == 1) {
                                    mListOfFields.getOrNull(j)?.also {
                                        it.fieldValue = mListOfFields.getOrNull(j)?.list?.get(optionIndex)?.subFieldLebal
                                    }
                                }
                            }
                        }
                        // On this path only values containing http are cut to the text after their
                        // last '/', e.g. one ending in /img/pic.png becomes pic.png; other
                        // uploadPicture values fall through and are sent unchanged.
                        if (mListOfFields.getOrNull(j)?.fieldType?.equals("uploadPicture") ?: false) {
                            if (mListOfFields.getOrNull(j)?.fieldValue?.contains("http") ?: false
                                ||
                                mListOfFields.getOrNull(j)?.fieldValue?.contains("https") ?: false
                            ) {
                                updateProfileRequestList.add(
                                    UpdateProfileRequest(
                                        mListOfFields.getOrNull(j)?.fieldId,
                                        mListOfFields.getOrNull(j)?.fieldType,
                                        mListOfFields.getOrNull(j)?.fieldLebal,
                                        mListOfFields.getOrNull(j)?.fieldValue?.let { value ->
                                            value.substring(value.lastIndexOf('/'))
                                                .replace("/", "")
                                        }
                                    )
                                )
                                continue
                            }
                        }
                        // Checkbox, radio and all other kept fields, plus uploadPicture values
                        // without http on this path, are added with their current fieldValue.
                        updateProfileRequestList.add(
                            UpdateProfileRequest(
                                mListOfFields.getOrNull(j)?.fieldId,
                                mListOfFields.getOrNull(j)?.fieldType,
                                mListOfFields.getOrNull(j)?.fieldLebal,
                                mListOfFields.getOrNull(j)?.fieldValue
                            )
                        )
                    }

                    // Name and email are taken by position from index 0 and 1. The loop above
                    // skips index 1, and index 0 only when its type is one of the skipped account
                    // types. groupId is sent empty when the view model has none.
                    builder.addFormDataPart("actionType", "updateProfile")
                    // A null name or email value is sent here as an empty string, while the plain
                    // path below sends nothing at all in that case.
                    builder.addFormDataPart("appId", baseData.appData.appId)
                    builder.addFormDataPart("name", mListOfFields.getOrNull(0)?.fieldValue ?: "")
                    builder.addFormDataPart("email", mListOfFields.getOrNull(1)?.fieldValue ?: "")
                    builder.addFormDataPart("groupId", viewModel.groupId ?: "")
                    builder.addFormDataPart(
                        "addMoreFields",
                        Gson().toJson(updateProfileRequestList) ?: "{}"
                    )

                    // With no api on the view model nothing is submitted; the call's result is not
                    // handled in this listener.
                    api?.submitMultipart(builder.build())
                } else {
                    // Same field walk as the multipart path except for uploadPicture, and no files
                    // are attached.
                    val updateProfileRequestList = ArrayList<UpdateProfileRequest>()
                    for (j in 0 until mListOfFields.size) {
                        val item = mListOfFields.getOrNull(j)
                        // Account fields and the email at index 1 are sent separately
                        if (item?.fieldType?.equals("name") ?: false ||
                            item?.fieldType?.equals("phone") ?: false ||
                            item?.fieldType?.equals("pass") ?: false ||
                            item?.fieldType?.equals("cpass") ?: false ||
                            item?.fieldType?.equals("deviceId") ?: false ||
                            j == 1) {
                            continue
                        }
                        if (mListOfFields.getOrNull(j)?.fieldType?.equals("checkbox") ?: false) {
                            mListOfFields.getOrNull(j)?.fieldValue = ""
                            val size = mListOfFields.getOrNull(j)?.list?.size ?: 0
                            for (optionIndex in 0 until size) {
                                val option = mListOfFields.getOrNull(j)?.list?.get(optionIndex)
                                if (option?.defaulSetOption == 1) {
                                    // Selected options are joined with "####"
                                    if ((mListOfFields.getOrNull(j)?.fieldValue?.length ?: 0) > 0) {
                                        mListOfFields.getOrNull(j)?.also {
                                            it.fieldValue =
                                                (StringBuilder().append(mListOfFields.getOrNull(j)?.fieldValue)
                                                    .append("####")
                                                    .append(mListOfFields.getOrNull(j)?.list?.get(optionIndex)?.subFieldLebal)).toString()
                                        }
                                    } else {
                                        mListOfFields.getOrNull(j)?.also {
                                            it.fieldValue =
                                                StringBuilder().append(mListOfFields.getOrNull(j)?.fieldValue)
                                                    .append(mListOfFields.getOrNull(j)?.list?.get(optionIndex)?.subFieldLebal).toString()
                                        }
                                    }
                                }
                            }
                        } else if (mListOfFields.getOrNull(j)?.fieldType?.equals("radio") ?: false) {
                            mListOfFields.getOrNull(j)?.fieldValue = ""
                            val size = mListOfFields.getOrNull(j)?.list?.size ?: 0
                            for (optionIndex in 0 until size) {
                                val option = mListOfFields.getOrNull(j)?.list?.get(optionIndex)
                                if (option?.defaulSetOption == 1) {
                                    mListOfFields.getOrNull(j)?.also {
                                        it.fieldValue = mListOfFields.getOrNull(j)?.list?.get(optionIndex)?.subFieldLebal
                                    }
                                }
                            }
                        }
                        // Every uploadPicture value is reduced to the text after its last '/',
                        // e.g. img/pic.png gives pic.png; a value with no '/' is kept whole and a
                        // null value is sent as null.
                        if (mListOfFields.getOrNull(j)?.fieldType?.equals("uploadPicture") ?: false) {
                            var url: String? = null
                            val value = mListOfFields.getOrNull(j)?.fieldValue
                            if (value != null) {
                                val index = value.lastIndexOf('/')
                                url = if (index != -1) {
                                    val field = mListOfFields.getOrNull(j)?.fieldValue
                                    field?.substring(index)?.replace("/", "")
                                } else {
                                    mListOfFields.getOrNull(j)?.fieldValue
                                }
                            }
                            updateProfileRequestList.add(
                                UpdateProfileRequest(
                                    mListOfFields.getOrNull(j)?.fieldId,
                                    mListOfFields.getOrNull(j)?.fieldType,
                                    mListOfFields.getOrNull(j)?.fieldLebal,
                                    url
                                )
                            )
                            continue
                        }
                        updateProfileRequestList.add(
                            UpdateProfileRequest(
                                mListOfFields.getOrNull(j)?.fieldId,
                                mListOfFields.getOrNull(j)?.fieldType,
                                mListOfFields.getOrNull(j)?.fieldLebal,
                                mListOfFields.getOrNull(j)?.fieldValue
                            )
                        )
                    }
                    // The plain update goes out only when both index 0 and index 1 hold non-null
                    // values; otherwise nothing is sent, though checkbox and radio values were
                    // already rewritten on the fields.
                    val name = mListOfFields.getOrNull(0)?.fieldValue
                    if (name != null) {
                        val email = mListOfFields.getOrNull(1)?.fieldValue
                        if (email != null) {
                            api?.updateProfileFields(
                                baseData.appData.appId,
                                name,
                                email,
                                viewModel.groupId ?: "",
                                Gson().toJson(updateProfileRequestList)
                            )
                        }
                    }
                }
            }
            8 -> {
                val activity = target as StripeActivity
                // The progress helper runs before the card input is read; when cardParams is null
                // only the progress bar is hidden and the form is left as it was.
                activity.binding?.progressBar?.let {
                    NetworkUtils.showProgress(activity, it)
                }
                val cardParams = activity.binding?.cardInput?.cardParams ?: return run {
                    activity.binding?.progressBar?.visibility = View.GONE
                }
                // The form is hidden while tokenizing; a missing publishableKey shows it again,
                // hides the progress bar and stops before any request.
                activity.binding?.progressBar?.visibility = View.VISIBLE
                activity.binding?.formView?.visibility = View.GONE
                val publishableKey = activity.publishableKey ?: return run {
                    activity.binding?.progressBar?.visibility = View.GONE
                    activity.binding?.formView?.visibility = View.VISIBLE
                }
                // The token outcome reaches the activity only through TokenCallback; this branch
                // does not restore the form or progress bar itself once the request has started.
                val stripe = Stripe(activity, publishableKey)
                stripe.createCardToken(
                    cardParams,
                    callback = TokenCallback(activity)
                )
            }
            // The holder's url is loaded into its web view; a null url makes the click do nothing.
            9 -> {
                val holder = target as WebViewHolder
                holder.url?.let { holder.webView.loadUrl(it) }
            }
            else -> {
                // dismiss() is called before the listener gets confirmValue; with a null listener
                // the click only dismisses.
                val fragment = target as DismissableFragment
                fragment.dismiss()
                fragment.listener?.onConfirm(fragment.confirmValue)
            }
        }
    }
}
