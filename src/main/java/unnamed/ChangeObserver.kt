/*
 * Routes LiveData updates to one of several screen reactions chosen by caseId, so one Observer
 * class serves many owners. Each branch casts owner and the emitted value to the types it expects,
 * so an owner paired with the wrong caseId fails with a ClassCastException on the first update.
 * Cases 1, 3, 4, 5, 6 and the default branch switch loading views on or off from a Boolean. Case 0
 * opens or leaves a chat screen, case 2 handles a classroom response, and case 7 handles a payment
 * status update. Case 8 handles a test flight email lookup, which may start another activity or
 * register a further observer.
 */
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
 * owner is held for as long as this observer lives; caseId fixes the branch for every update, and
 * any value outside 0 to 8 goes to the default branch.
 */
class ChangeObserver(
    val owner : Any,
    val caseId : Int) : Observer<Any?> {

    /**
     * A null value makes the non-null casts in each branch throw, so every source observed through
     * this class must emit non-null values.
     */
    override fun onChanged(data: Any?) {
        when (caseId) {

            0 -> {
                val launcher = owner as ChatLauncherFragment
                val it = data as Boolean
                // isChatPage is null when the launcher has no activity, so that case takes the
                // else branch, the same as when no ChatFragment is found.
                val isChatPage = launcher.activity?.supportFragmentManager?.fragments?.any {
                    it is ChatFragment
                }
                if (isChatPage == true) {
                    // When a ChatFragment is already among the activity's fragments, it broadcasts
                    // custom-forum-click and pops instead of adding a second chat screen.
                    broadcastAction(launcher.context, "custom-forum-click")
                    launcher.popBackStack()
                } else {
                    // The pop happens before the new ChatFragment is built and added.
                    launcher.popBackStack()
                    val bundle = Bundle()
                    bundle.putParcelable("response", launcher.pageResponse())
                    // A missing pageIdentifier argument is passed on as an empty string.
                    bundle.putString("pageIdentifier",  launcher.arguments?.getString("pageIdentifier")?:"")
                    // A null clickedPosition value is stored as 0, so the chat screen always
                    // receives an int.
                    launcher.clickedPosition.value?.let { bundle.putInt("clickedPosition",it) } ?: run { bundle.putInt("clickedPosition",0) }
                    val fragment = ChatFragment()
                    fragment.arguments = bundle

                    launcher.addFragment(
                        fragment,
                        false)
                }

            }

            //--------------------------------------------------case 1----------------------------------------------------------


            1 -> {
                val screen = owner as BindingLoaderScreen
                val loading = data as Boolean
                // executePendingBindings applies the new flag at once instead of waiting for the
                // next frame.
                screen.binding?.setLoading(loading)
                screen.binding?.executePendingBindings()
            }

            //--------------------------------------------------case 2----------------------------------------------------------


            2 -> {
                val fragment = owner as ClassroomActionFragment
                val responseGC = data as GCCommonResponseModel
                // The first matching flag wins, so a token refresh takes priority over any error
                // or success flag; a response with no flag set gets the same server error message
                // as isServerError.
                when {
                    responseGC.isTokenRefresh -> fragment.classroomActivity()?.refreshToken()
                    responseGC.isInternetError -> ChatMessageUtils.showMessage(
                        fragment,
                        DateUtils.noInternetMessage(fragment.pageData())
                    )
                    responseGC.isServerError -> {
                        ChatMessageUtils.showMessage(
                            fragment,
                            DateUtils.serverErrorMessage(fragment.pageData(), responseGC.message)
                        )
                    }
                    responseGC.isSuccess -> {
                        // On success, refreshData is posted true before the activity backs out;
                        // postValue hands the value to the main thread asynchronously.
                        fragment.classroomActivity()?.viewModel()?.refreshData?.postValue(true)
                        fragment.classroomActivity()?.onBackPressed()
                    }
                    else -> ChatMessageUtils.showMessage(
                        fragment,
                        DateUtils.serverErrorMessage(fragment.pageData(), responseGC.message)
                    )
                }
            }

            //--------------------------------------------------case 3----------------------------------------------------------


            3 -> {
                val screen = owner as ProgressLoaderScreen
                if (data as Boolean) {
                    screen.binding?.progressBar?.visibility = View.VISIBLE
                } else {
                    screen.binding?.progressBar?.visibility = View.GONE
                }
            }

            //--------------------------------------------------case 4----------------------------------------------------------


            4 -> {
                val fragment = owner as AnswerListFragment
                val loading = data as Boolean
                fragment.binding?.setLoading(loading)
            }

            //--------------------------------------------------case 5----------------------------------------------------------


            5 -> {
                val screen = owner as ScrollLoaderScreen
                // The loading view and the scroll view are shown one at a time: true shows loading
                // and hides content, and false does the reverse.
                if (data as Boolean) {
                    screen.binding?.loadingView?.visibility = View.VISIBLE
                    screen.binding?.contentScrollView?.visibility = View.GONE
                } else {
                    screen.binding?.loadingView?.visibility = View.GONE
                    screen.binding?.contentScrollView?.visibility = View.VISIBLE
                }
            }

            //--------------------------------------------------case 6----------------------------------------------------------


            6 -> {
                val screen = owner as LoaderFlagScreen
                val loading = data as Boolean
                screen.binding.setLoading(loading)
            }

            //--------------------------------------------------case 7----------------------------------------------------------


            7 -> {
                val activity = owner as LoginActivity
                val response = data as UpdatePaymentStatusResponse
                // Only the exact status "success" counts; any other value, including null, leads
                // to the alert dialog.
                if (response.getStatus() == "success") {
                    // Logs in again only when autoApproved is 1 and none of emailVarification,
                    // authoStatus or phoneVerification is 1. A null setting compares unequal, so a
                    // missing autoApproved leads to handlePaymentSuccess.
                    if (activity.baseData().loginfield?.loginSetting?.autoApproved == 1 && activity.baseData().loginfield?.loginSetting?.emailVarification != 1 && activity.baseData().loginfield?.loginSetting?.authoStatus != 1 && activity.baseData().loginfield?.loginSetting?.phoneVerification != 1) {
                        // flavour is "advance" only when addvanceLogin is 1, and "old" otherwise,
                        // including when it is null.
                        val flavour =
                            if (activity.baseData().loginfield?.loginSetting?.addvanceLogin == 1) "advance" else "old"
                        // Logs in with the stored mail (an empty string if it is null), the stored
                        // password, and the helper's value for its current state.
                        activity.loginViewModel()
                            .loginUser(
                                activity.loginResponse.usermail ?: "",
                                activity.loginPassword,
                                activity.loginViewModel().helper.valueFor(activity.loginViewModel().helper.state),
                                flavour
                            )
                    } else
                        activity.handlePaymentSuccess()
                } else {
                    // The dialog title falls back to "App" when the app name is null.
                    DialogUtils.showAlertDialog(
                        activity,
                        "ok_mcom",
                        "Ok",
                        activity,
                        activity.baseData().appData.appName ?: "App",
                        LanguageUtils.getLanguageText(activity.baseData(), "something_went_wrong_please_try_again", "Something went wrong")
                    )
                }
            }

            //--------------------------------------------------case 8----------------------------------------------------------


            8 -> {
                val activity = owner as TestFlightEmailActivity
                val response = data as TestFlightEmailResponse
                // A success status with a null list is handled like a failure and shows the
                // message toast.
                if (response.getStatus() == "success" && response.getList() != null) {

                    // The list size picks the path: 0 shows a toast, 1 inspects the single app,
                    // and 2 or more goes to the list screen.
                    if (response.getList()?.size == 0) {
                        showToast(
                            activity,
                            "No app found"
                        )
                    } else if (response.getList()?.size == 1) {
                        val appItem = response.getList()?.getOrNull(0)
                        // A single app on the free plan that has no free build and has resellerId
                        // "0" goes to the list screen; any other single app has its details
                        // fetched instead.
                        if (appItem?.appPlan == "free" && appItem?.freeAppBuild != "Yes" && appItem?.resellerId == "0") {
                            val testFlightAppList = response.getList()
                            // The list is sent as a parcelable ArrayList extra, so the screen
                            // starts only when the runtime list is an ArrayList; otherwise nothing
                            // happens.
                            if (testFlightAppList is ArrayList<TestFlightAppListItem>) {
                                val testFlightEmailString = activity.binding().emailInput.text.toString()
                                var intent = Intent(activity, TestFlightAppListActivity::class.java)
                                intent.putExtra(
                                    "test_flight_user_email",
                                    testFlightEmailString
                                )
                                intent.putParcelableArrayListExtra(
                                    "test_flight_app_list",
                                    testFlightAppList
                                )
                                activity.startActivity(intent)
                            }
                        } else if (appItem != null) {
                            // Each such update registers a new AppDetailsObserver on the activity;
                            // an app with a null appId is skipped.
                            appItem.appId?.let { appId ->
                                activity.viewModel().appDetails(appId).observe(
                                    activity,
                                    AppDetailsObserver(activity, 1, appId)
                                )
                            }
                        }
                    } else {
                        val testFlightAppList = response.getList()
                        if (testFlightAppList is ArrayList<TestFlightAppListItem>) {
                            val testFlightEmailString = activity.binding().emailInput.text.toString()
                            var intent = Intent(activity, TestFlightAppListActivity::class.java)
                            intent.putExtra("test_flight_user_email", testFlightEmailString)
                            intent.putParcelableArrayListExtra(
                                "test_flight_app_list",
                                testFlightAppList
                            )
                            activity.startActivity(intent)
                        }
                    }
                } else {
                    // A null message falls back to a generic retry text.
                    showToast(
                        activity,
                        (response.getMessage()
                            ?: "Something went wrong, Please try again")
                    )
                }
            }

            //--------------------------------------------------default----------------------------------------------------------


            else -> {
                // Every caseId other than 0 to 8 ends up here, so owner must then be a
                // LayoutLoaderScreen.
                val screen = owner as LayoutLoaderScreen
                if (data as Boolean) {
                    screen.binding?.loaderLayout?.visibility = View.VISIBLE
                } else {
                    screen.binding?.loaderLayout?.visibility = View.GONE
                }
            }
        }
    }
}
