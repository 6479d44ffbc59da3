package com.appypie.chatbot.activity

import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import unnamed.ActivityResultHandler

/** Shows the web page of the extra "url", titled with the extra "title" if given; the page's file inputs pick a file through the system chooser. */
class WebViewActivity : AppCompatActivity() {
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    private val chooser = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 0)::onActivityResult)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
                filePathCallback = callback
                chooser.launch(params.createIntent())
                return true
            }
        }
        intent.getStringExtra("title")?.let { title = it }
        webView.loadUrl(intent.getStringExtra("url").orEmpty())
    }
}
