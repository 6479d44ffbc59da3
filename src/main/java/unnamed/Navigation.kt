/*
 * Navigation helpers over the app's manifest. They check that a page exists and build the fragment
 * for a page from its manifest page type. They add or pop fragments through MainActivity and the
 * parent fragment manager. Pages are looked up by identifier with getHomePage on the application's
 * manifestData, and every fragment the factory builds gets its identifier and name as arguments.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.home.fragments.pages.chatroom.view.ChatFragment
import com.kotlin.mNative.activity.home.fragments.pages.coupon.view.CouponViewFragment
import com.kotlin.mNative.activity.home.fragments.pages.orderform.home.view.OrderFormHomeFragment
import com.kotlin.mNative.activity.home.fragments.pages.pockettools.pluscode.view.PlusCodeDisplayFragment
import com.kotlin.mNative.activity.home.fragments.pages.pockettools.weather.view.SearchPlacesFragment
import com.kotlin.mNative.activity.home.fragments.pages.forum.view.MyQuestionFragment
import com.kotlin.mNative.activity.home.view.MainActivity
import com.snappy.core.extensions.getHomePage
import com.snappy.core.globalmodel.BaseData

/** Whether the app has the page, of the given type unless that is empty. */
fun FragmentActivity.canOpenPage(pageIdentifier: String?, pageType: String): Boolean {
    // The cast throws if the application is not an AppyApplication; a page the lookup does not
    // find gives false.
    val page = (application as AppyApplication).manifestData.getHomePage(pageIdentifier) ?: return false
    // Example: pageType "" accepts any found page, while "audio" accepts only a page whose type is
    // "audio".
    return pageType.isEmpty() || page.pageType == pageType
}

/** The app's anonymous chat user, this device. */
fun Context.guestUserId(): String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

/**
 * Reads through the application singleton rather than this fragment's context.
 */
val Fragment.manifestData: BaseData get() = AppyApplication.instance.manifestData

/**
 * Changes the given bundle itself and returns it, so calls can be chained.
 */
fun addCommonPageNavigationFlag(bundle: Bundle): Bundle = bundle.apply { putBoolean("isCommonPageNavigation", true) }

/**
 * Works only when the host activity is MainActivity; any other host makes the cast throw.
 */
fun Fragment.addFragment(fragment: Fragment, addToBackStack: Boolean = true) =
    (requireActivity() as MainActivity).addFragment(fragment, addToBackStack)

/**
 * Pops on the manager this fragment was added to, not on its child manager.
 */
fun Fragment.popBackStack() = parentFragmentManager.popBackStack()

/**
 * name and flags pass straight to FragmentManager; for example, POP_BACK_STACK_INCLUSIVE also
 * removes the named entry.
 */
fun Fragment.popBackStack(name: String?, flags: Int) = parentFragmentManager.popBackStack(name, flags)

object PageFragmentFactory {
    /** The fragment of the page [value], for its page type; [name] is the entry's name that led to it. */
    fun newInstance(name: String, value: String): Fragment {
        // An identifier the manifest lacks gives a null type and falls, like any unlisted type, to
        // the not-found layout.
        val fragment = when (AppyApplication.instance.manifestData.getHomePage(value)?.pageType) {
            "religious" -> ReligiousPageFragment()
            "list" -> ListPageFragment()
            "chatroom" -> ChatLauncherFragment()
            "livechat" -> ChatFragment()
            "aboutus" -> AboutUsFragment()
            "appsheet" -> AppsheetFragment()
            "form" -> FormFragment()
            "quiz" -> QuizFragment()
            "recipe" -> RecipeFragment()
            "shop" -> ShopFragment()
            "forum" -> MyQuestionFragment()
            "flashcard" -> FlashCardFragment()
            "audio" -> AudioFragment()
            "photo" -> PhotoFragment()
            "coupon" -> CouponViewFragment()
            "orderform" -> OrderFormHomeFragment()
            "wallet" -> WalletPaymentFragment()
            "nft" -> PermalinkFragment()
            "profile" -> ProfileFragment()
            "pluscode" -> PlusCodeDisplayFragment()
            "weather" -> SearchPlacesFragment()
            "couponcard" -> CouponCardFragment()
            "wishlist" -> WishlistFragment()
            "pedometer" -> PedometerFragment()
            "video" -> VideoFragment()
            "recipecategories" -> RecipeCategoryFragment()
            else -> Fragment(R.layout.page_not_found)
        }
        // Every branch, the fallback included, gets these arguments; loadPageData later reads
        // pageIdentifier from them.
        fragment.arguments = Bundle().apply {
            putString("pageIdentifier", value)
            putString("pageName", name)
        }
        return fragment
    }
}
