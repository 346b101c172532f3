package telvibex.hzy.app.common

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import hzy.app.networklibrary.view.LayoutHeader

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.getPifuStyle

/**
 * A web page in the app (the splash ad's link, a post's promotion, a link in a chat). The header
 * shows the given title, or the page's own when none is given; links open in the same view and
 * Back goes back through them before it closes the screen.
 */
class WebViewActivity : AppBaseActivity() {

    override fun getLayoutId(): Int = R.layout.common_activity_web_view

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun getStyleThemeId(): Int = getPifuStyle()

    override fun initView() {
        val title = intent.getStringExtra("title") ?: ""
        val header = findViewById<LayoutHeader>(R.id.layout_header)
        header.setTitle(title)
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                if (title.isEmpty()) header.setTitle(pageTitle ?: "")
            }
        }
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.web_view)
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        fun newInstance(mContext: Context, url: String?, title: String? = "") {
            mContext.startActivity(Intent(mContext, WebViewActivity::class.java)
                .putExtra("url", url ?: "")
                .putExtra("title", title ?: ""))
        }
    }
}
