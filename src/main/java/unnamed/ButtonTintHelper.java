/*
 * Forwards each call straight to the matching CompoundButton tint getter or setter. Callers can
 * then read or change the button drawable's tint colors and blend mode without calling the button
 * directly.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.CompoundButton;

/** Static helpers for the button tint of a {@link CompoundButton}. */
public final class ButtonTintHelper {

    public static ColorStateList getButtonTintList(CompoundButton button) {
        return button.getButtonTintList();
    }

    public static PorterDuff.Mode getButtonTintMode(CompoundButton button) {
        return button.getButtonTintMode();
    }

    public static void setButtonTintList(CompoundButton button,
                                         ColorStateList tintList) {
        button.setButtonTintList(tintList);
    }

    /**
     * The mode decides how the tint colors blend with the button drawable.
     */
    public static void setButtonTintMode(CompoundButton button, PorterDuff.Mode tintMode) {
        button.setButtonTintMode(tintMode);
    }
}
