/*
 * Click handler for a recipe screen that gates on stored user info. Without it, the login activity
 * is started with request code 4550 and this fragment. With it, a recipe that has at least one
 * step swaps the details layout for a vertical steps list. A recipe with no steps gets an alert
 * whose title, message and button come from the page's language settings, with empty strings for
 * missing ones.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.kotlin.mNative.activity.login.view.LoginActivity
import com.snappy.core.database.entitiy.core.CoreUserInfo

class RecipeStepsClickListener(@JvmField val fragment: ProductFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        // The chained safe call is null when no CoreUserInfo is held (or isLogged itself returns
        // null); only that case starts login.
        if ((ChatMessageUtils.userInfo(fragment).value as CoreUserInfo?)?.isLogged() == null) {
            // Ask the user to log in first
            LoginActivity.Companion.launch(4550, null, fragment)
        } else {
            // Show step list
            if (fragment.recipeItem?.multiSteps != null && fragment.recipeItem?.multiSteps?.size ?: 0 > 0) {
                // The two layouts are toggled together so only one of details and steps is
                // visible.
                fragment.binding?.detailsLayout?.visibility = View.GONE
                fragment.binding?.stepsLayout?.visibility = View.VISIBLE

                // A vertical LinearLayoutManager is set on each click; nested scrolling is off so
                // the list scrolls with its parent.
                fragment.binding?.stepsRecyclerView?.layoutManager = LinearLayoutManager(fragment.context)
                fragment.binding?.stepsRecyclerView?.isNestedScrollingEnabled = false

                // The adapter is refilled with the recipe's steps and redrawn before it is
                // attached; page styling is applied only when present.
                val multiStepAdapter = fragment.stepsAdapter.value
                multiStepAdapter.multiSteps = fragment.recipeItem?.multiSteps
                multiStepAdapter.notifyDataSetChanged()

                fragment.pageResponse?.styleAndNavigation?.let { multiStepAdapter.styleAndNavigation = it }

                fragment.binding?.stepsRecyclerView?.adapter = multiStepAdapter
                // If the binding has no ready-to-cook text view, the handler stops here, after the
                // list is already shown.
                fragment.binding?.readyToCookText ?: return
                fragment.binding?.readyToCookText?.text = fragment.pageResponse?.language_settings?.ready_to_cook
            } else {
                // The alert needs a context, so a fragment without one shows nothing.
                fragment.context?.let {
                    ChatMessageUtils.showAlertDialog(it,
                        fragment.pageResponse?.language_settings?.message_food ?: "",
                        fragment.pageResponse?.language_settings?.steps_are_unavailable_for_this_recipe ?: "",
                        fragment.pageResponse?.language_settings?.re_ok ?: "")
                }
            }
        }
    }
}
