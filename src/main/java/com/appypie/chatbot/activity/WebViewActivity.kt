/*
 * Shows a web page in a WebView built in code, below a row of two buttons whose clicks go to
 * ClickDispatcher and ClickActionHandler. When the page asks for a file, the WebView's callback is
 * kept in filePathCallback. The system chooser intent built from the page's parameters is then
 * launched, and the chooser's result goes to ActivityResultHandler.
 */
package com.appypie.chatbot.activity

import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import android.widget.Button
import android.widget.LinearLayout
import unnamed.ActivityResultHandler
import unnamed.ClickActionHandler
import unnamed.ClickDispatcher
import unnamed.R
import unnamed.WebViewHolder

/** Shows the web page of the extra "url", titled with the extra "title" if given; the page's file inputs pick a file through the system chooser; Reload and Forward above it. */
class WebViewActivity : AppCompatActivity(), WebViewHolder {
    override lateinit var webView: WebView
    /**
     * Read from the intent again on each access.
     */
    override val url get() = intent.getStringExtra("url")
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Registering in a property initializer does so before the activity starts, which the Activity
     * Result API requires.
     */
    private val chooser = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 0)::onActivityResult)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        val reload = Button(this).apply { setText(R.string.reload); setOnClickListener(ClickDispatcher(this@WebViewActivity, 9)) }
        val forward = Button(this).apply { setText(R.string.forward); setOnClickListener(ClickActionHandler(this@WebViewActivity, 3)) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(LinearLayout(context).apply { addView(reload); addView(forward) })
            addView(webView)
        })
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
                filePathCallback = callback
                chooser.launch(params.createIntent())
                // Returning true tells the WebView that filePathCallback will be answered later.
                return true
            }
        }
        intent.getStringExtra("title")?.let { title = it }
        webView.loadUrl(url.orEmpty())
    }
}
