/*
 * Glide target that puts a loaded drawable on a view, as the image when the view is an ImageView
 * and otherwise as its background.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ViewDrawableTarget(imageView: ImageView) : CustomTarget<Drawable>() {
    private val view: View = imageView

    /**
     * Does nothing, so the last loaded drawable stays on the view after the request is cleared.
     */
    override fun onLoadCleared(placeholder: Drawable?) = Unit

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        if (view is ImageView) {
            view.setImageDrawable(resource)
        } else {
            view.background = resource
        }
    }
}
