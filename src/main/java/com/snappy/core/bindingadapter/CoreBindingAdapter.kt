package com.snappy.core.bindingadapter

import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView
import unnamed.TypefaceCache2
import unnamed.imageFromUrl
import unnamed.isValidUrl

/** The app's binding adapters for images, fonts and text sizes and colours. */
object CoreBindingAdapter {
    /** Loads the URL, or shows the "drawable://name" placeholder when there is none; the other options are not used by the app. */
    @JvmStatic
    fun setImageFromUrlOrDrawable(view: ImageView, url: String?, placeholder: String?, showPlaceholder: Boolean, a: Any?, b: Any?,
                                  scaleType: ImageView.ScaleType?, c: Any?, d: Any?, e: Any?, f: Any?, g: Any?) {
        scaleType?.let { view.scaleType = it }
        if (showPlaceholder && placeholder != null) {
            val id = view.resources.getIdentifier(placeholder.removePrefix("drawable://"), "drawable", view.context.packageName)
            if (id != 0) view.setImageResource(id)
        }
        if (url.isValidUrl()) view.imageFromUrl(url!!)
    }

    /** The family (the default one when null) in the style "bold" or "normal", each font kept in TypefaceCache2. */
    @JvmStatic
    fun setCoreFont(view: TextView, family: String?, style: String?, extra: Any?) {
        val bold = style == "bold"
        val key = "$family-$style"
        view.typeface = TypefaceCache2.typefaces[key]
            ?: Typeface.create(family, if (bold) Typeface.BOLD else Typeface.NORMAL).also { TypefaceCache2.cacheFont(key, it, bold) }
    }

    /** A heading size in sp, scaled by [factor]. */
    @JvmStatic
    fun setHeadingTextSize(view: TextView, size: String?, factor: Float) {
        size?.toFloatOrNull()?.let { view.textSize = it * factor }
    }

    @JvmStatic
    fun setTextColor(view: TextView, color: Int?, a: Any?, b: Any?, c: Any?) {
        color?.let { view.setTextColor(it) }
    }
}
