// Stand-in for FolioReader's book web view (FolioReader is not served): its text-selection popup
// with Copy and Close buttons.
package com.folioreader.ui.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import unnamed.ClickActionHandler
import unnamed.ClickDispatcher

class FolioWebView(context: Context) : WebView(context) {
    var selectedText: String? = null
    val popup = LinearLayout(context).apply {
        addView(Button(context).apply { text = "Copy"; setOnClickListener(ClickActionHandler(this@FolioWebView, 1)) })
        addView(Button(context).apply { text = "Close"; setOnClickListener(ClickDispatcher(this@FolioWebView, 1)) })
    }

    companion object {
        /** Copies the selection and closes the popup. */
        @JvmStatic
        fun copySelection(webView: FolioWebView, view: View?) {
            webView.context.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("selection", webView.selectedText))
            closeSelectionPopup(webView, view ?: webView)
        }

        /** Closes the popup and drops the selection. */
        @JvmStatic
        fun closeSelectionPopup(webView: FolioWebView, view: View) {
            webView.selectedText = null
            webView.popup.visibility = View.GONE
        }
    }
}
