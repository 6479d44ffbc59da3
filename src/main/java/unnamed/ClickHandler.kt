package unnamed

import android.view.View

import com.kotlin.mNative.activity.home.fragments.pages.coupon.pageresponse.StyleAndNavigation
import com.kotlin.mNative.activity.videoplay.playerhelper.CoreExoVideoPlayerControlView

/**
 * caseId 0 expects a CouponCardFragment owner and StyleAndNavigation extra; every other caseId
 * expects a CoreExoVideoPlayerControlView owner and OptionViewHolder extra.
 */
class ClickHandler(val caseId : Int,
                    val owner : Any,
                    val extra : Any) : View.OnClickListener{

    override fun onClick(view: View?) {
        when(caseId){

            //--------------------------------------------------case 0----------------------------------------------------------

            0 -> {
                val style = extra as StyleAndNavigation
                val this_ = owner as CouponCardFragment
                // Targets are set before start so each animator runs on its own card face.
                this_.flipOutAnimator?.setTarget(this_.binding?.frontCardView)
                this_.flipInAnimator?.setTarget(this_.binding?.backCardView)
                this_.flipOutAnimator?.start()
                this_.flipInAnimator?.start()
                this_.binding?.backCardView?.visibility = View.VISIBLE
                val drawable = this_.createBackgroundDrawable(style)
                this_.binding?.backgroundView?.background = drawable
                // Both background views draw the same state, each through its own drawable.
                this_.binding?.detailBackgroundView?.background = drawable.constantState?.newDrawable()
                return
            }


            else -> {
                val this_ = owner as CoreExoVideoPlayerControlView
                val holder = extra as CoreExoVideoPlayerControlView.OptionViewHolder
                // The position is read at click time: row 0 shows primary options,
                // SECONDARY_OPTION_POSITION the secondary ones, and any other value, NO_POSITION
                // included, closes the popup.
                when (holder.adapterPosition) {
                    0 -> {
                        this_.displayOptions(this_.primaryOptionsAdapter)
                    }
                    CoreExoVideoPlayerControlView.SECONDARY_OPTION_POSITION ->{
                        this_.displayOptions(this_.secondaryOptionsAdapter)
                    }
                    else -> {
                        this_.optionsPopup.dismiss()
                    }
                }
            }

        }

    }

}
