/*
 * Colours the holder's bottom line on focus changes: the style's activeColor while focused,
 * otherwise its third lebel entry. The fragment's style is re-read on every change.
 */
package unnamed

import android.view.View

import com.kotlin.mNative.activity.home.fragments.pages.appsheet.model.StyleAndNavigation

class AppsheetFocusListener(
    private val holder: AppsheetFragment.AppsheetViewHolder,
    private val fragment: AppsheetFragment
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        val styleAndNavigation: StyleAndNavigation? =
            fragment.intentData
                ?.asIntentData
                ?.asData
                ?.styleAndNavigation
        if (hasFocus) {
            holder.binding.bottomLine.setBackgroundColor(ColorUtils.parseColor(styleAndNavigation?.activeColor))
        } else {
            // getOrNull(2) gives null when lebel has fewer than three entries, and that null goes
            // to ColorUtils.parseColor.
            holder.binding.bottomLine.setBackgroundColor(ColorUtils.parseColor(styleAndNavigation?.lebel?.getOrNull(2)))
        }
    }
}
