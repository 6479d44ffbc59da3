// Stand-in for FolioReader's reader settings sheet (FolioReader is not served): a dialog fragment
// whose applyAnimatedColor gives the sheet the colour its animator is at.
package com.folioreader.ui.view

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment

open class ConfigBottomSheetDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = FrameLayout(inflater.context)

    companion object {
        @JvmStatic
        fun applyAnimatedColor(sheet: ConfigBottomSheetDialogFragment, animator: ValueAnimator) {
            sheet.view?.setBackgroundColor(animator.animatedValue as Int)
        }
    }
}
