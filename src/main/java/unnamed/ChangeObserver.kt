package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer

import com.kotlin.mNative.activity.home.fragments.pages.chatroom.view.ChatFragment
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.model.GCCommonResponseModel
import com.kotlin.mNative.activity.home.fragments.pages.forum.view.AnswerListFragment
import com.kotlin.mNative.activity.login.model.UpdatePaymentStatusResponse
import com.kotlin.mNative.activity.login.view.LoginActivity
import com.kotlin.mNative.activity.testflight.applisting.TestFlightAppListActivity
import com.kotlin.mNative.activity.testflight.applisting.model.TestFlightAppListItem
import com.kotlin.mNative.activity.testflight.home.TestFlightEmailActivity
import com.kotlin.mNative.activity.testflight.home.model.TestFlightEmailResponse

/**
 * caseId selects which owner type and data type are cast, so owner and data must match the case or
 * onChanged throws ClassCastException.
 */
class ChangeObserver(
    val owner : Any,
    val caseId : Int) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        when (caseId) {

            0 -> {
                val this_ = owner as ChatLauncherFragment
                val it = data as Boolean
                // isChatPage is null when the activity is gone, and that counts as false.
                val isChatPage = this_.activity?.getSupportFragmentManager()?.fragments?.any {
                    it is ChatFragment
                }
                if (isChatPage == true) {
                    // An existing ChatFragment is notified by broadcast instead of a second one
                    // being added.
                    broadcastAction(this_.context, "custom-forum-click")
                    this_.popBackStack()
                } else {
                    // This screen is popped before the chat screen is added.
                    this_.popBackStack()
                    val bundle = Bundle()
                    bundle.putParcelable("response", this_.pageResponse())
                    bundle.putString("pageIdentifier",  this_.arguments?.getString("pageIdentifier")?:"")
                    // A missing clickedPosition is sent as 0.
                    this_.clickedPosition.value?.let { bundle.putInt("clickedPosition",it) } ?: run { bundle.putInt("clickedPosition",0) }
                    val fragment = ChatFragment()
                    fragment.arguments = bundle

                    this_.addFragment(
                        fragment,
                        false)
                }

            }

            //--------------------------------------------------case 1----------------------------------------------------------


            1 -> {
                val this_ = owner as BindingLoaderScreen
                val it = data as Boolean
                this_.binding?.setLoading(it)
                this_.binding?.executePendingBindings()
            }

            //--------------------------------------------------case 2----------------------------------------------------------


            2 -> {
                val this_ = owner as ClassroomActionFragment
                val responseGC = data as GCCommonResponseModel
                // Flags are checked in order and the first true one wins, so a token refresh
                // outranks the error and success flags; an unmatched response shows the server
                // error text.
                when {
                    responseGC.isTokenRefresh -> this_.classroomActivity()?.refreshToken()
                    responseGC.isInternetError -> ChatMessageUtils.showMessage(
                        this_,
                        DateUtils.noInternetMessage(this_.pageData())
                    )
                    responseGC.isServerError -> {
                        ChatMessageUtils.showMessage(
                            this_,
                            DateUtils.serverErrorMessage(this_.pageData(), responseGC.message)
                        )
                    }
                    responseGC.isSuccess -> {
                        // postValue delivers later on the main thread; the refresh request is
                        // queued before going back.
                        this_.classroomActivity()?.viewModel()?.refreshData?.postValue(true)
                        this_.classroomActivity()?.onBackPressed()
                    }
                    else -> ChatMessageUtils.showMessage(
                        this_,
                        DateUtils.serverErrorMessage(this_.pageData(), responseGC.message)
                    )
                }
            }

            //--------------------------------------------------case 3----------------------------------------------------------


            3 -> {
                val this_ = owner as ProgressLoaderScreen
                if (data as Boolean) {
                    // GONE, not INVISIBLE, so the hidden bar takes no layout space.
                    this_.binding?.progressBar?.visibility = View.VISIBLE
                } else {
                    this_.binding?.progressBar?.visibility = View.GONE
                }
            }

            //--------------------------------------------------case 4----------------------------------------------------------


            4 -> {
                val this_ = owner as AnswerListFragment
                val it = data as Boolean
                this_.binding?.setLoading(it)
            }

            //--------------------------------------------------case 5----------------------------------------------------------


            5 -> {
                val this_ = owner as ScrollLoaderScreen
                if (data as Boolean) {
                    // The loading view and the scroll content are always shown one at a time.
                    this_.binding?.loadingView?.visibility = View.VISIBLE
                    this_.binding?.contentScrollView?.visibility = View.GONE
                } else {
                    this_.binding?.loadingView?.visibility = View.GONE
                    this_.binding?.contentScrollView?.visibility = View.VISIBLE
                }
            }

            //--------------------------------------------------case 6----------------------------------------------------------


            6 -> {
                val this_ = owner as LoaderFlagScreen
                val it = data as Boolean
                this_.binding.setLoading(it)
            }

            //--------------------------------------------------case 7----------------------------------------------------------


            7 -> {
                val this_ = owner as LoginActivity
                val it = data as UpdatePaymentStatusResponse
                // Only the exact status "success" counts; any other value, null included, shows
                // the generic alert.
                if (it.getStatus() == "success") {
                    // Auto-login needs autoApproved equal to 1 and none of emailVarification,
                    // authoStatus or phoneVerification equal to 1. A null setting fails the first
                    // test but passes the others.
                    if (this_.baseData().loginfield?.loginSetting?.autoApproved == 1 && this_.baseData().loginfield?.loginSetting?.emailVarification != 1 && this_.baseData().loginfield?.loginSetting?.authoStatus != 1 && this_.baseData().loginfield?.loginSetting?.phoneVerification != 1) {
                        val flavour =
                            if (this_.baseData().loginfield?.loginSetting?.addvanceLogin == 1) "advance" else "old"
                        this_.loginViewModel()
                            .loginUser(
                                this_.loginResponse.usermail ?: "",
                                this_.loginPassword,
                                this_.loginViewModel().helper.valueFor(this_.loginViewModel().helper.state),
                                flavour
                            )
                    } else
                        this_.handlePaymentSuccess()
                } else {
                    DialogUtils.showAlertDialog(
                        this_,
                        "ok_mcom",
                        "Ok",
                        this_,
                        this_.baseData().appData.appName ?: "App",
                        LanguageUtils.getLanguageText(this_.baseData(), "something_went_wrong_please_try_again", "Something went wrong")
                    )
                }
            }

            //--------------------------------------------------case 8----------------------------------------------------------


            8 -> {
                val this_ = owner as TestFlightEmailActivity
                val response = data as TestFlightEmailResponse
                // A success status with a null list is handled like a failure.
                if (response.getStatus() == "success" && response.getList() != null) {

                    if (response.getList()?.size == 0) {
                        showToast(
                            this_,
                            "No app found"
                        )
                    } else if (response.getList()?.size == 1) {
                        val appItem = response.getList()?.getOrNull(0)
                        // A single free app with freeAppBuild other than "Yes" and resellerId "0"
                        // still opens the list screen; any other single app loads its details
                        // directly.
                        if (appItem?.appPlan == "free" && appItem?.freeAppBuild != "Yes" && appItem?.resellerId == "0") {
                            val testFlightAppList = response.getList()
                            // The extra needs an ArrayList; any other list type starts nothing.
                            if (testFlightAppList is ArrayList<TestFlightAppListItem>) {
                                val testFlightEmailString = this_.binding().emailInput.text.toString()
                                var intent = Intent(this_, TestFlightAppListActivity::class.java)
                                intent.putExtra(
                                    "test_flight_user_email",
                                    testFlightEmailString
                                )
                                intent.putParcelableArrayListExtra(
                                    "test_flight_app_list",
                                    testFlightAppList
                                )
                                this_.startActivity(intent)
                            }
                        } else if (appItem != null) {
                            // A null appId does nothing.
                            appItem.appId?.let { appId ->
                                this_.viewModel().appDetails(appId).observe(
                                    this_,
                                    AppDetailsObserver(this_, 1, appId)
                                )
                            }
                        }
                    } else {
                        // Two or more apps open the list screen.
                        val testFlightAppList = response.getList()
                        if (testFlightAppList is ArrayList<TestFlightAppListItem>) {
                            val testFlightEmailString = this_.binding().emailInput.text.toString()
                            var intent = Intent(this_, TestFlightAppListActivity::class.java)
                            intent.putExtra("test_flight_user_email", testFlightEmailString)
                            intent.putParcelableArrayListExtra(
                                "test_flight_app_list",
                                testFlightAppList
                            )
                            this_.startActivity(intent)
                        }
                    }
                } else {
                    showToast(
                        this_,
                        (response.getMessage()
                            ?: "Something went wrong, Please try again")
                    )
                }
            }

            //--------------------------------------------------default----------------------------------------------------------


            else -> {
                // Every caseId not matched above, negatives included, expects a LayoutLoaderScreen
                // owner and Boolean data.
                val this_ = owner as LayoutLoaderScreen
                if (data as Boolean) {
                    this_.binding?.loaderLayout?.visibility = View.VISIBLE
                } else {
                    this_.binding?.loaderLayout?.visibility = View.GONE
                }
            }
        }
    }
}
