/*
 * Reacts to a changed LiveData value in one of ten branches chosen by kind. Each branch casts both
 * target and value to the types it expects, so a wrong pairing fails with a ClassCastException.
 * Most kinds only toggle loaders or layouts from a Boolean. Kind 1 builds a material list behind a
 * placeholder and fetches drive-file details for each item, and kind 5 turns photo entries into
 * page models or opens an error page. The last branch fills the wallet section, then either starts
 * a payment for a preselected gateway or lists the gateways.
 */
package unnamed

import android.view.View
import androidx.lifecycle.Observer
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCCourseWorkItem
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCMaterialsItem
import com.kotlin.mNative.activity.home.fragments.pages.commonpage.model.CommonPageModel
import com.kotlin.mNative.activity.home.fragments.pages.coupon.view.CouponViewFragment
import com.kotlin.mNative.activity.home.fragments.pages.forum.view.MyQuestionFragment
import com.kotlin.mNative.activity.home.fragments.pages.orderform.home.view.OrderFormHomeFragment
import com.kotlin.mNative.activity.home.fragments.pages.photo.model.PhotoModel
import com.kotlin.mNative.activity.home.fragments.pages.woocommerce.WCHomeActivity
import com.snappy.core.commonpayments.fragment.gatewaylisting.model.CoreWalletPaymentModel
import com.snappy.core.commonpayments.model.CorePaymentHomeResponse
import com.snappy.core.commonpayments.model.CorePaymentTypeItem
import com.snappy.core.extensions.ManifestDataExtensionKt

/**
 * Observer whose reaction to a changed value is selected by [kind].
 */
class ChangeObserver2(
    val target: Any,
    val kind: Int,
) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                val fragment = target as PageFragment
                val visible = t as Boolean
                if (visible) {
                    // True shows the progress view. False sets it to GONE, so it also gives up its
                    // layout space.
                    fragment.progressView?.visibility = View.VISIBLE
                } else {
                    fragment.progressView?.visibility = View.GONE
                }
            }

            1 -> {
                val fragment = target as CourseWorkFragment
                // A null course work skips all list building and goes straight to the no-data
                // message in the else branch below.
                val courseWork = t as GCCourseWorkItem?
                if (courseWork != null) {
                    fragment.binding?.contentLayout?.visibility = View.VISIBLE
                    val adapter = fragment.materialsAdapter()
                    // The course work is set on the adapter before it is attached, so the first
                    // bind already sees it.
                    adapter.courseWork = courseWork
                    fragment.binding?.materialsRecyclerView?.adapter = fragment.materialsAdapter()

                    val newMaterialItemList = ArrayList<GCMaterialsItem>()
                    // Index 0 is an empty placeholder, so real materials start at index 1. For
                    // example, two non-null materials give a list of size 3, and indices 1 and 2
                    // are passed to their callbacks.
                    newMaterialItemList.add(0, GCMaterialsItem())
                    val list = courseWork.materials
                    if (list != null) {
                        if (list.isNotEmpty()) {
                            // Loading is switched on only when there is at least one material;
                            // null and empty lists never show it.
                            fragment.setLoading(true)
                            for (materialItem in list) {
                                // Null entries are dropped, so list positions do not line up with
                                // positions in courseWork.materials.
                                materialItem?.let { newMaterialItemList.add(it) }
                            }
                            for (i in newMaterialItemList.indices) {
                                val item = newMaterialItemList[i]
                                val drive = item.driveFile
                                if (drive != null) {
                                    val driveFile = drive.driveFile
                                    if (driveFile != null) {
                                        try {
                                            val context = fragment.context
                                            if (context != null) {
                                                if (NetworkUtils.isConnected(context)) {
                                                    val api = DriveRetrofitProvider.provideApi()
                                                    val id = driveFile.id
                                                    // A drive file without an id gets no request and
                                                    // keeps its current mime type and icon.
                                                    val call = if (id != null) api.getDriveFile(id) else null

                                                    // Retrofit's enqueue runs the request
                                                    // asynchronously. The callback receives the shared
                                                    // list and this item's index so it can update that
                                                    // row when the response arrives.
                                                    call?.enqueue(
                                                        DriveFileCallback(
                                                            driveFile, fragment, newMaterialItemList, i
                                                        ),
                                                    )
                                                } else {
                                                    // Offline: fall back to an icon without a known mime type
                                                    driveFile.mimeType = ""
                                                    // When offline, the icon is derived from the cleared
                                                    // mime type, and only this row is refreshed, without
                                                    // waiting for a request.
                                                    driveFile.iconName = DriveIconUtils.iconNameFor(fragment.pageResponse(), driveFile.mimeType)
                                                    val itemsAdapter = fragment.materialsAdapter()
                                                    itemsAdapter.items = newMaterialItemList
                                                    itemsAdapter.notifyItemChanged(i)
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // A failure clears loading but does not stop the loop,
                                            // so later items are still processed.
                                            fragment.setLoading(false)
                                        }
                                    }
                                }
                            }
                            // This runs right after the requests are enqueued, not after their
                            // responses, so loading ends before the rows are updated.
                            fragment.setLoading(false)
                        }
                        // The non-empty path, the empty path and the null path all post the same
                        // runnable. With no materials, the list holds only the placeholder.
                        fragment.hostActivity()?.runOnUiThread(
                            DispatchRunnable(1, fragment, newMaterialItemList),
                        )
                    } else {
                        fragment.hostActivity()?.runOnUiThread(
                            DispatchRunnable(1, fragment, newMaterialItemList),
                        )
                    }
                } else {
                    // The no-data text is derived from the page response.
                    fragment.showNoData(DateUtils.noDataText(fragment.pageResponse()))
                }
            }

            2 -> {
                val fragment = target as CouponViewFragment
                val stringPair = t as Pair<*, *>
                // Only a first element equal to the string "1" has any effect; every other value
                // leaves the redeem text unchanged.
                if (stringPair.first == "1") {
                    // A missing page data, list or first entry yields null, and null is not equal
                    // to 0, so the redeem text stays hidden in those cases.
                    val isLucky = fragment.pageData?.list?.getOrNull(0)?.coupon_unlucky == 0
                    if (isLucky) {
                        fragment.binding?.redeemTextView?.visibility = View.VISIBLE
                        fragment.binding?.redeemTextView?.text = fragment.pageData?.language("redeem", "")
                    }
                }
            }

            3 -> {
                val fragment = target as MyQuestionFragment
                val item = t as QuestionItem
                // Kind 3 only passes the new question item to the adapter's submitItem.
                fragment.questionAdapter.value.submitItem(item)
            }

            4 -> {
                val fragment = target as OrderFormHomeFragment
                val status = t as Boolean
                if (status) {
                    // True shows only the progress bar and hides the error, content and empty
                    // layouts.
                    fragment.binding?.progressBar?.visibility = View.VISIBLE
                    fragment.binding?.errorLayout?.visibility = View.GONE
                    fragment.binding?.contentLayout?.visibility = View.GONE
                    fragment.binding?.emptyLayout?.visibility = View.GONE
                } else {
                    // False hides the progress bar and shows the content, but leaves the error and
                    // empty layouts in whatever state they were.
                    fragment.binding?.progressBar?.visibility = View.GONE
                    fragment.binding?.contentLayout?.visibility = View.VISIBLE
                }
            }

            5 -> {
                val photoFragment = target as PhotoFragment
                val response = t as PhotoModel
                // The model is stored on the fragment first; everything below reads it back from
                // there.
                photoFragment.photoModel = response
                val pageItemList = ArrayList<CommonPageModel>()

                // A null model or list gives a size of 0, so no page models are built.
                val size = photoFragment.photoModel?.list?.size ?: 0
                if (size > 0) {
                    // Iterating over indices keeps every getOrNull lookup in range. A null entry
                    // still produces a page model whose fields are null, because photoObj is read
                    // through safe calls.
                    photoFragment.photoModel?.list?.indices?.forEach {
                        val modelJson = photoFragment.photoModel?.list?.getOrNull(it)
                        val photoObj = ManifestUtils.toJsonObject(modelJson)
                        val page = CommonPageModel().apply {
                            name = photoObj?.optString("name")
                            identifire = photoObj?.optString("identifire")
                            iconName = photoObj?.optString("iconName")
                            iconType = photoObj?.optString("iconType")
                        }
                        pageItemList.add(page)
                    }
                }

                // toString turns a null flag into the text "null". Only a value whose string form
                // equals "1", ignoring case, opens the error page.
                if (photoFragment.photoModel?.show404Page.toString().equals("1", true)) {
                    // Looks up the home page for this fragment's pageIdentifier argument. If no
                    // page is found, an empty id is passed on.
                    val pageId =
                        ManifestDataExtensionKt.findHomePage(
                            photoFragment.getManifestData(),
                            photoFragment.arguments?.getString("pageIdentifier"),
                            null,
                            6,
                        )?.pageNewid ?: ""
                    // The page list built above is discarded on this path; only the refresh in the
                    // else branch uses it.
                    photoFragment.handleError404Page(pageId, false, true)
                } else {
                    photoFragment.doRefresh(pageItemList)
                }
            }

            6 -> {
                val fragment = target as ManifestFragment
                val loading = t as Boolean
                // Kinds 6 and 7 apply the same loader toggle to two different fragment types.
                fragment.binding?.loaderBinding?.root?.visibility = if (loading) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            7 -> {
                val fragment = target as PageFragmentBase
                val loading = t as Boolean
                fragment.binding?.loaderBinding?.root?.visibility = if (loading) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            8 -> {
                val activity = target as WCHomeActivity
                val isLoggedOut = t as Boolean
                // The keyboard is hidden and the stored user info is removed before onLogout runs.
                DimensionUtils.hideKeyboard(activity)
                val viewModel = activity.provideViewModel()
                viewModel.removeLoggedUserInfo(LoginConfig.userKey, viewModel.userStore, activity)
                activity.onLogout()
            }

            else -> {
                val fragment = target as WalletPaymentFragment
                val response = t as CorePaymentHomeResponse

                // The wallet section is filled only when an e-wallet is available for the
                // payment's currency and a wallet item exists; otherwise the binding is left
                // untouched.
                if (response.isEWalletAvailable(fragment.paymentInput().currencyCode)) {
                    val wItem = response.provideWalletItem()
                    if (wItem != null) {
                        fragment.binding?.apply {
                            setIsWalletAvailable(true)
                            setWalletItem(wItem)
                            // With 50 to pay, a balance of 30 gives partial true, full false,
                            // hasBalance true and the checkbox checked. A balance of 60 gives
                            // partial false, full true and the checkbox unchecked. A balance of 0
                            // sets all of them to false.
                            setIsPartialPayment(wItem.balanceAmount.toFloatValue() < fragment.paymentInput().amountTobePaid && wItem.balanceAmount.toFloatValue() > 0)
                            setIsFullPayment(wItem.balanceAmount.toFloatValue() >= fragment.paymentInput().amountTobePaid && wItem.balanceAmount.toFloatValue() > 0)
                            setHasBalance(wItem.balanceAmount.toFloatValue() > 0)
                            fragment.binding?.walletCheckBox?.isChecked = wItem.balanceAmount.toFloatValue() > 0 && wItem.balanceAmount.toFloatValue() < fragment.paymentInput().amountTobePaid
                            setWalletName(wItem.paymentName)
                            // The balance text is the available-balance label, a space, then the
                            // formatted balance.
                            setBalanceText(
                                "%s %s".format(
                                    fragment.paymentLanguage().provideAvailableBalanceText(),
                                    CurrencyFormatter.formatAmount(
                                        wItem.balanceAmount.toFloatValue(),
                                        fragment.paymentInput().currencyCode,
                                        null,
                                        if (fragment.paymentInput().currencyDecimalPlaces > 1) fragment.paymentInput().currencyDecimalPlaces else 2,
                                        if (fragment.paymentInput().currencyDecimalPlaces > 1) fragment.paymentInput().currencyDecimalPlaces else 2,
                                        2,
                                    ),
                                ),
                            )
                        }
                    }
                }

                // The cash-on-delivery label comes from the manifest language, with "Cash on
                // delivery" when no value is found.
                val list = response.provideDisplayableGateways(fragment.paymentInput(), ChatMessageUtils.manifestData(fragment).language("cash_on_delivery", "Cash on delivery"))
                val filter = ArrayList<CorePaymentTypeItem>()
                for (i in list) {
                    // A gateway whose paymentType is null never matches, even when no method is
                    // preselected.
                    if (i.paymentType != null && i.paymentType == fragment.paymentInput().preSelectedPaymentMethod) {
                        filter.add(i)
                    }
                }
                // Only the first matching gateway is used; any further matches are ignored.
                val preSelect = filter.getOrNull(0)
                if (preSelect != null) {
                    // The model is built from the preselected gateway and the full amount to be
                    // paid, whatever the wallet state set above.
                    val paymentModel =
                        CoreWalletPaymentModel(
                            preSelect,
                            false,
                            0.0f,
                            0.0f,
                            fragment.paymentInput().amountTobePaid,
                        )

                    // The result is observed with the view lifecycle owner, so the observer is
                    // tied to the fragment's view rather than to the fragment itself.
                    fragment.paymentViewModel().processWalletPayment(paymentModel, fragment.paymentInput()).observe(
                        fragment.viewLifecycleOwner,
                        WalletPaymentObserver(fragment, paymentModel, preSelect),
                    )
                } else {
                    // With no preselected gateway, the full displayable list is shown for the user
                    // to choose from.
                    fragment.gatewayAdapter.value.updateItems(list)
                }
            }
        }
    }
}
