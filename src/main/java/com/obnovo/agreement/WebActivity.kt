/*
 * Hosts one WebView that loads a URL passed in the launch intent, shows the page title in the
 * header, and exposes the activity to page scripts under the name "android". initData reads the
 * extras into url, then setupPage configures the settings and clients before it loads url, so the
 * clients see the first load. After a load finishes, the stored login token is written into the
 * page's localStorage. WeChat payment links are rerouted, and a saved redirect URL is loaded again
 * on every resume. On destroy the WebView's cache, history and cookies are cleared.
 */
package com.obnovo.agreement

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.app.ui.base.BaseActivity
import com.xy.powersave.wishess.R

import ui.common.util.AgreementUrls
import ui.common.util.StatusBarHelper
import ui.common.util.ToastUtil

class WebActivity : BaseActivity() {

    /**
     * Filled from the "url" extra in readExtras; if it is empty or null, setupPage loads nothing.
     */
    var url: String? = null
    /**
     * Set from the redirect_url query parameter of a payment page; while it is non-empty, onResume
     * loads it each time the activity comes back to the foreground.
     */
    var redirectUrl: String? = null
    /**
     * Limits the KitKat-and-later branch to a single injection and reload; without it, the
     * reload's own onPageFinished would inject and reload again.
     */
    var tokenInjected: Boolean = false
    val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Copies each title the page reports into the header; a null title leaves the header
            // empty.
            findViewById<TextView>(R.id.zqnoy).text = title
        }
    }
    val webViewClient: WebViewClient = object : WebViewClient() {
        // Writes the stored token into the page's localStorage and reloads the page
        override fun onPageFinished(view: WebView?, url: String?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (tokenInjected == false) {
                    // The script's result is discarded (null callback); the reload that follows
                    // lets the page start with the token already in localStorage.
                    findViewById<WebView>(R.id.miyk_gkwd).evaluateJavascript("window.localStorage.setItem('token','" + AgreementUrls.getString("login_token") + "');", null)
                    findViewById<WebView>(R.id.miyk_gkwd).reload()
                    tokenInjected = true
                }
            } else {
                findViewById<WebView>(R.id.miyk_gkwd).loadUrl("javascript:(function(){window.localStorage.setItem('token','" + AgreementUrls.getString("login_token") + "')})()")
                findViewById<WebView>(R.id.miyk_gkwd).reload()
            }
        }

        // Cancels the load on any SSL error, so a page with a certificate problem is not shown.
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
            handler.cancel()
        }

        // Picks one of three paths by substring match on the URL. Every path returns true, so the
        // WebView never navigates on its own: each URL is either loaded explicitly or handed off.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            try {
                if (url.contains("https://wx.tenpay.com/cgi-bin")) {
                    val queryRedirectUrl: String? = Uri.parse(url).getQueryParameter("redirect_url")
                    redirectUrl = queryRedirectUrl
                    val extraHeaders: MutableMap<String?, String?> = HashMap()
                    // The payment page is reloaded with an explicit Referer header set to this
                    // fixed address.
                    extraHeaders.put("Referer", "https://merchant.example/")
                    findViewById<WebView>(R.id.miyk_gkwd).loadUrl(url, extraHeaders)
                    return true
                } else if (url.contains("weixin://wap/pay?")) {
                    // Hands the weixin: link to whichever installed app handles ACTION_VIEW for
                    // it. If none does, startActivity throws, and the catch below shows a toast
                    // and steps the WebView back.
                    val intent: Intent = Intent()
                    intent.setAction(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(url))
                    startActivity(intent)
                    return true
                } else {
                    // Any other URL stays in this WebView rather than opening an external browser.
                    findViewById<WebView>(R.id.miyk_gkwd).loadUrl(url)
                }
            } catch (e: Exception) {
                ToastUtil.showToast("检测到您还未安装微信")
                findViewById<WebView>(R.id.miyk_gkwd).goBack()
            }
            return true
        }

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Page JavaScript can call this as android.goMain(). It returns RESULT_OK with an empty intent
     * to the caller and closes the activity.
     */
    @JavascriptInterface
    fun goMain() {
        val intent = Intent()
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun initData() {
        // Without extras, url stays null, and setupPage still configures the WebView but loads
        // nothing.
        val extras = intent.extras
        if (extras != null) {
            readExtras(extras)
        }
        setupPage()
    }

    override fun initView(savedInstanceState: Bundle?) {
        AgreementUrls.putBoolean("isFirst", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears the WebView down after super.onDestroy. Any exception during cleanup is swallowed,
        // so destruction always completes.
        try {
            findViewById<WebView>(R.id.miyk_gkwd).clearCache(true)
            findViewById<WebView>(R.id.miyk_gkwd).clearFormData()
            findViewById<WebView>(R.id.miyk_gkwd).clearHistory()
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
            findViewById<WebView>(R.id.miyk_gkwd).removeAllViews()
            findViewById<WebView>(R.id.miyk_gkwd).destroy()
        } catch (e: Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always closes the activity instead of stepping back through the WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.miyk_gkwd).resumeTimers()
        findViewById<WebView>(R.id.miyk_gkwd).onResume()
        // Runs on every resume, including the first one, when redirectUrl is still null and
        // nothing is loaded.
        if (!TextUtils.isEmpty(redirectUrl)) {
            findViewById<WebView>(R.id.miyk_gkwd).loadUrl(redirectUrl!!)
        }
    }

    fun readExtras(extras: Bundle) {
        url = extras.getString("url", "")
        extras.getString("title", "")
    }

    fun setupPage() {
        StatusBarHelper.padTop(this, findViewById(R.id.bxrzcjk))
        StatusBarHelper.setLightStatusBar(this, true)
        configureWebSettings()
        if (!TextUtils.isEmpty(url)) {
            findViewById<WebView>(R.id.miyk_gkwd).loadUrl(url!!)
        }
        bindBackButton()
    }

    fun bindBackButton() {
        findViewById<ImageView>(R.id.vsntb_xobwdp).setOnClickListener { finish() }
    }

    @SuppressLint("JavascriptInterface")
    fun configureWebSettings() {
        // These settings are applied before setupPage calls loadUrl, so the first page already has
        // JavaScript and DOM storage, which the localStorage token write depends on.
        val settings: WebSettings = findViewById<WebView>(R.id.miyk_gkwd).getSettings()
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        findViewById<WebView>(R.id.miyk_gkwd).setWebViewClient(webViewClient)
        findViewById<WebView>(R.id.miyk_gkwd).setWebChromeClient(chromeClient)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setAppCacheEnabled(false)
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.displayZoomControls = true
        settings.defaultFontSize = 12
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web content is turned on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)
        }
        // Exposes this activity to page scripts as window.android, which makes goMain callable
        // from the page.
        findViewById<WebView>(R.id.miyk_gkwd).addJavascriptInterface(this, "android")
    }

    companion object {
        /**
         * Passes the "url" and "title" extras under the keys that readExtras reads.
         */
        fun open(context: Context, url: String, title: String) {
            context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", url).putExtra("title", title))
        }
    }
}
