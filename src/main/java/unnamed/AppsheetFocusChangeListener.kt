/*
 * Recolors a row's focus indicator when its view gains or loses focus, taking the color strings
 * from the owning fragment's style settings and passing them through ColorParser.
 */
package unnamed

import android.view.View

class AppsheetFocusChangeListener(val holder: AppsheetFragment.ViewHolder,val owner: AppsheetFragment) : View.OnFocusChangeListener{

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // get focus
            holder.binding.focusIndicatorView.setBackgroundColor(ColorParser.parseColor(owner.appsheetIntentData?.asIntentData?.asData?.styleAndNavigation?.activeColor))
        } else {
            // On focus loss the third entry of lebel is used, and getOrNull gives null when the
            // list has fewer than three entries.
            holder.binding.focusIndicatorView.setBackgroundColor(ColorParser.parseColor(owner.appsheetIntentData?.asIntentData?.asData?.styleAndNavigation?.lebel?.getOrNull(2)))
        }
    }
}
