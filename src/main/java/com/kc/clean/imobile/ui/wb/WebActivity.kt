/*
 * initView configures the WebView and progress bar, and initData loads the URL or finishes when
 * none was given. The WebView sits in a lateinit field used by back handling and by onDestroy,
 * which destroys it before the activity goes.
 */
package com.kc.clean.imobile.ui.wb

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.StatusBarUtil

/**
 * A web page with a title bar: the URL and title come from WebJHelper. Links open inside the page;
 * back goes back in the page's history first.
 */
class WebActivity : BaseYHActivity() {

    private lateinit var webView: WebView

    override fun setLayoutId(): Int = R.layout.activity_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        // A missing title extra leaves the title empty.
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(EXTRA_TITLE)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val progress = findViewById<ProgressBar>(R.id.pb_web)
        webView = findViewById(R.id.web_view)
        // JavaScript and DOM storage are enabled so pages that need scripts or local storage work.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progress.progress = newProgress
                // The bar stays visible while loading is below 100 and is hidden once it reaches
                // 100.
                progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
    }

    override fun initData() {
        val url = intent.getStringExtra(EXTRA_URL)
        // A null or empty URL closes the screen without loading anything.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        webView.loadUrl(url)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // This releases the WebView's resources; it must not be used after this call.
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_TYPE = "type"
    }
}
