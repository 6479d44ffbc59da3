/*
 * Routes a view click by kind. Kinds 0 and 1 delegate to static helpers of the reader's media
 * controller and web view, and kind 2 opens the fragment's permalink. Kind 3 moves the web view
 * forward, and any other kind dismisses the target.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.view.View
import com.folioreader.ui.fragment.MediaControllerFragment
import com.folioreader.ui.view.FolioWebView

/**
 * Click listener whose behaviour is selected by [kind].
 */
class ClickActionHandler(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                MediaControllerFragment.togglePlayPause(target as MediaControllerFragment, v)
            }

            1 -> {
                FolioWebView.copySelection(target as FolioWebView, v)
            }

            2 -> {
                val fragment = target as PermalinkFragment
                val asset = fragment.asset
                val link = asset?.permalink ?: ""
                val uri = Uri.parse(link)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // The intent is bound to one fixed browser package, so startActivity throws
                // ActivityNotFoundException when that package is missing or cannot handle the
                // link.
                intent.setPackage("com.android.chrome")
                fragment.startActivity(intent)
            }

            3 -> {
                val holder = target as WebViewHolder
                // The check first makes a click with no forward history do nothing.
                if (holder.webView.canGoForward()) {
                    holder.webView.goForward()
                }
            }

            else -> {
                val dialog = target as DismissableFragment
                dialog.dismiss()
            }
        }
    }
}
