package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norrerix.gps_kotlin.base.BaseActivity

/**
 * Shows the page at the URL extra under the TITLE extra.
 */
class WebActivity : BaseActivity() {

    companion object {
        const val TITLE = "title"
        const val URL = "url"
    }

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(TITLE)
        webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        intent.getStringExtra(URL)?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
