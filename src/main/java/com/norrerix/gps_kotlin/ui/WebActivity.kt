/*
 * Sets the toolbar title from the intent and loads the URL extra into the web view; without a URL
 * extra nothing is loaded.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.webkit.WebViewClient
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web_page.*

/**
 * Shows the page at the URL extra under the TITLE extra.
 */
class WebActivity : BaseActivity() {

    companion object {
        const val TITLE = "title"
        const val URL = "url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        toolbar_title.text = intent.getStringExtra(TITLE)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener { finish() }
        // Setting a plain WebViewClient keeps followed links inside this web view.
        web_view.webViewClient = WebViewClient()
        intent.getStringExtra(URL)?.let { web_view.loadUrl(it) }
    }

    override fun onBackPressed() {
        // Back walks the page history first and leaves the screen only when there is none.
        if (web_view.canGoBack()) web_view.goBack() else super.onBackPressed()
    }
}
