/*
 * Handles clicks for two kinds of owner chosen by caseId. Case 0 flips a coupon card to its back
 * face and paints its backgrounds from a StyleAndNavigation. Every other caseId treats owner as a
 * video player control view and extra as the clicked option's view holder. Both are cast on each
 * click, so they must match the caseId.
 */
package unnamed

import android.view.View

import com.kotlin.mNative.activity.home.fragments.pages.coupon.pageresponse.StyleAndNavigation
import com.kotlin.mNative.activity.videoplay.playerhelper.CoreExoVideoPlayerControlView

class ClickHandler(val caseId : Int,
                    val owner : Any,
                    val extra : Any) : View.OnClickListener{

    override fun onClick(view: View?) {
        when(caseId){

            //--------------------------------------------------case 0----------------------------------------------------------

            0 -> {
                val style = extra as StyleAndNavigation
                val fragment = owner as CouponCardFragment
                // Both targets are set before either animator starts, so the front card flips out
                // while the back card flips in.
                fragment.flipOutAnimator?.setTarget(fragment.binding?.frontCardView)
                fragment.flipInAnimator?.setTarget(fragment.binding?.backCardView)
                fragment.flipOutAnimator?.start()
                fragment.flipInAnimator?.start()
                fragment.binding?.backCardView?.visibility = View.VISIBLE
                // One drawable is built from the style for backgroundView; a null constant state
                // leaves detailBackgroundView with no background.
                val drawable = fragment.createBackgroundDrawable(style)
                fragment.binding?.backgroundView?.background = drawable
                // Both background views draw the same state, each through its own drawable.
                fragment.binding?.detailBackgroundView?.background = drawable.constantState?.newDrawable()
                return
            }


            else -> {
                val controlView = owner as CoreExoVideoPlayerControlView
                val holder = extra as CoreExoVideoPlayerControlView.OptionViewHolder
                // The clicked row's adapter position picks the action: 0 shows the primary
                // options, SECONDARY_OPTION_POSITION shows the secondary ones, and any other row
                // closes the popup. The first matching branch wins.
                when (holder.adapterPosition) {
                    0 -> {
                        controlView.displayOptions(controlView.primaryOptionsAdapter)
                    }
                    CoreExoVideoPlayerControlView.SECONDARY_OPTION_POSITION ->{
                        controlView.displayOptions(controlView.secondaryOptionsAdapter)
                    }
                    else -> {
                        controlView.optionsPopup.dismiss()
                    }
                }
            }

        }

    }

}
