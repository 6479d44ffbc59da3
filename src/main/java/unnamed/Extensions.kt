/*
 * Small Kotlin extensions for views and strings: inflating data-bound layouts, click handling, URL
 * checks, Glide image loading, colour parsing and cached fonts.
 */
package unnamed

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide

/**
 * Inflates with attachToParent false, so the caller adds the root to the parent; the binding type
 * T is inferred at the call site.
 */
infix fun <T : ViewDataBinding> ViewGroup.inflate(layoutRes: Int): T = DataBindingUtil.inflate(LayoutInflater.from(context), layoutRes, this, false)

infix fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

fun String?.isValidUrl() = URLUtil.isValidUrl(this)

fun ImageView.imageFromUrl(url: String) {
    Glide.with(this).load(url).into(ViewDrawableTarget(this))
}

/** The colour this text names, or null when it names none. */
fun String?.parseColor(): Int? = try {
    // A null receiver gives null without calling parseColor; text that parseColor rejects throws
    // IllegalArgumentException, which is caught below.
    this?.let { Color.parseColor(it) }
} catch (e: IllegalArgumentException) {
    null
}

/** Sets the font family [name], keeping each font made in TypefaceCache. */
fun TextView.fontName(name: String?) {
    // A null or empty name leaves the current typeface unchanged.
    if (name.isNullOrEmpty()) return
    typeface = TypefaceCache.typefaces[name] ?: Typeface.create(name, Typeface.NORMAL).also { TypefaceCache.instance.put(name, it, true) }
}
