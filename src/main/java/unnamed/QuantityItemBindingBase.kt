/*
 * Declares a data-binding base for a quantity row, plus small helpers: a tag id, a string join
 * that tolerates null, and a text setter that skips redundant writes. The abstract binding exposes
 * the row's views as fields and keeps its variable values in protected m-prefixed fields.
 * Subclasses implement the setters, the pending-update check and field-change handling. The base
 * forwards ViewDataBinding's hasPendingBindings and onFieldChange to those implementations.
 * setVariable routes numeric variable ids to the matching setter.
 */
package unnamed

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

/** The app's binding component: it has no binding adapters of its own. */
interface BindingComponent : DataBindingComponent

/**
 * Exposes the data-binding library's view tag id as a Java static field, so Java callers can read
 * it without a companion accessor.
 */
object BindingTags {
    @JvmField
    val dataBinding = androidx.databinding.library.R.id.dataBinding
}

object TextFormatUtils {
    /**
     * Treats a null part as empty, so concat(null, "5") gives "5" and concat(null, null) gives "".
     */
    @JvmStatic
    fun concat(prefix: String?, value: String?) = prefix.orEmpty() + value.orEmpty()
}

object TextBindingAdapter {
    /** Sets the text unless it is the same already. */
    @JvmStatic
    fun setText(view: TextView, text: CharSequence?) {
        // Compares string forms so that null matches an empty view. A view showing "" that is
        // given null is left alone, and no setText call is made when nothing would change.
        if (view.text.toString() != text?.toString().orEmpty()) view.text = text
    }
}

/** The quantity row's binding: its views and variables; QuantityItemBinding applies them. */
abstract class QuantityItemBindingBase(component: BindingComponent?, root: View, decrementQuantity: ImageButton?,
    @JvmField val productImage: ImageView, incrementQuantity: ImageButton?, @JvmField val quantitySummaryText: TextView,
    @JvmField val priceText: TextView, @JvmField val quantityPrefixText: TextView, @JvmField val productNameText: TextView,
    @JvmField val quantityContainer: LinearLayout, @JvmField val noteText: TextView, @JvmField val hintText: TextView, view: View?
) : ViewDataBinding(component, root, 0) {
    /**
     * These fields back the variables that setVariable accepts. Each starts as null until a
     * subclass setter stores a value.
     */
    @JvmField protected var mImageScaleType: ImageView.ScaleType? = null
    @JvmField protected var mStatusColor: Int? = null
    @JvmField protected var mStockStatus: String? = null
    @JvmField protected var mTextColor: Int? = null
    @JvmField protected var mPrice: String? = null
    @JvmField protected var mQuantityPrefix: String? = null
    @JvmField protected var mHint: String? = null
    @JvmField protected var mProductName: String? = null
    @JvmField protected var mShowBadge: Boolean? = null
    @JvmField protected var mHeadingText: String? = null
    @JvmField protected var mFontFamily: String? = null
    @JvmField protected var mImageUrl: String? = null
    @JvmField protected var mNote: String? = null

    abstract fun setImageScaleType(imageScaleType: ImageView.ScaleType?)
    abstract fun setHelperText(helperText: String?)
    abstract fun setStatusColor(statusColor: Int?)
    abstract fun setMinQuantity(minQuantity: Int?)
    abstract fun setStockStatus(stockStatus: String?)
    abstract fun setIconTint(iconTint: Int?)
    abstract fun setIconResource(iconResource: Int?)
    abstract fun setTextColor(textColor: Int?)
    abstract fun setPrice(price: String?)
    abstract fun setQuantityPrefix()
    abstract fun setHint(hint: String?)
    abstract fun setProductName(productName: String?)
    abstract fun setShowBadge(showBadge: Boolean?)
    abstract fun setHeadingText(headingText: String?)
    abstract fun setTextLabel(textLabel: String?)
    abstract fun setFontFamily(fontFamily: String?)
    abstract fun setImageUrl(imageUrl: String?)
    abstract fun setSubtitle(subtitle: String?)
    abstract fun resetBadge()
    abstract fun setNote(note: String?)
    abstract fun setMaxQuantity(maxQuantity: Int?)
    abstract fun setDescription(description: String?)
    abstract fun setTitle(title: String?)
    abstract fun setCaption(caption: String?)

    abstract fun hasPendingUpdates(): Boolean

    abstract fun onFieldChange(localFieldId: Int, fieldId: Int, obj: Any?): Boolean

    /**
     * Lets the data-binding framework ask the subclass whether any variable change is still
     * waiting to be applied.
     */
    override fun hasPendingBindings() = hasPendingUpdates()

    /**
     * Swaps the argument order: ViewDataBinding passes (localFieldId, obj, fieldId), while the
     * abstract overload takes (localFieldId, fieldId, obj).
     */
    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int) = onFieldChange(localFieldId, fieldId, obj)

    /** Sets a variable by its BR number, the numbers the setters notify. */
    override fun setVariable(variableId: Int, value: Any?): Boolean {
        // Each branch casts the value to its setter's parameter type, so a value of another type
        // throws ClassCastException. Null passes every cast because all targets are nullable. For
        // 946 the value is not passed on, since setQuantityPrefix takes no argument. Setters with
        // no id here, such as setHelperText or setMinQuantity, can only be called directly.
        when (variableId) {
            1088 -> setImageScaleType(value as ImageView.ScaleType?)
            1189 -> setStatusColor(value as Int?)
            1188 -> setStockStatus(value as String?)
            14 -> setTextColor(value as Int?)
            924 -> setPrice(value as String?)
            946 -> setQuantityPrefix()
            1353 -> setHint(value as String?)
            945 -> setProductName(value as String?)
            604 -> setShowBadge(value as Boolean?)
            496 -> setHeadingText(value as String?)
            492 -> setFontFamily(value as String?)
            568 -> setImageUrl(value as String?)
            944 -> setNote(value as String?)
            else -> return false
        }
        // Returns true for any id matched above; the else branch returns false, telling the caller
        // the variable was not taken.
        return true
    }
}
