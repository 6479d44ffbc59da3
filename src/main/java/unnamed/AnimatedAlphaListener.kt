/*
 * Kind 0 hands each animation frame to the fragment's static colour update. Any other kind copies
 * the animated Float to the alpha of up to three views in the holder, skipping views that are
 * null.
 */
package unnamed

import android.animation.ValueAnimator
import com.folioreader.ui.view.ConfigBottomSheetDialogFragment

/**
 * Animation update listener whose behaviour is selected by [kind].
 */
class AnimatedAlphaListener(
    val target: Any,
    val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                ConfigBottomSheetDialogFragment.applyAnimatedColor(target as ConfigBottomSheetDialogFragment, animation)
            }

            else -> {
                val holder = target as FadeViewsHolder
                // The cast assumes the animator produces Float values; an animator of another
                // value type would throw here.
                val value = animation.animatedValue as Float
                holder.view1?.alpha = value
                holder.view2?.alpha = value
                holder.view3?.alpha = value
            }
        }
    }
}
