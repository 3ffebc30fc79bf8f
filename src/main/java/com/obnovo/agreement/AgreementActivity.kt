/*
 * Shows one agreement page in a WebView, chosen by a key passed in the launch intent. onCreate
 * reads the extras and configures the WebView. It then either loads the address cached in
 * AgreementUrls under that key, or fetches the agreement list on a background thread, caches the
 * addresses and loads on the UI thread. contentHost is set whenever an agreement address is
 * loaded, and it gates the page-finished hook that writes the cached login token into the page's
 * localStorage. The title bar shows the page's own title.
 */
package com.obnovo.agreement

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.androidx.utils.PlateInsideActivityUtil
import com.gyf.immersionbar.ImmersionBar
import com.xy.powersave.wishess.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import common.net.util.ServiceBuilder
import ui.common.util.ToastUtil
import ui.common.util.StatusBarHelper
import ui.common.util.AgreementUrls

class AgreementActivity : AppCompatActivity() {

    private var url: String? = null
    /**
     * Host of the agreement address last loaded; stays null until one is loaded, so token
     * injection is skipped for every page before then.
     */
    private var contentHost: String? = null
    /**
     * Makes the token write happen at most once per activity instance on the KITKAT-and-newer
     * path.
     */
    var tokenInjected = false
    /**
     * From the "type" extra; 0 (also the default) forces a fresh fetch of the agreement list
     * before loading.
     */
    private var agreementType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData, because setupLayout and initWebView look views
        // up by id.
        setContentView(setLayoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        // Paired with removeActivity in onDestroy, so this instance is unregistered when it goes
        // away.
        PlateInsideActivityUtil.addActivity(this)
        initImmersionBar()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        PlateInsideActivityUtil.removeActivity(this)
        try {
            // Child views are removed before destroy so the WebView is torn down together with
            // this screen.
            findViewById<WebView>(R.id.web_view).removeAllViews()
            findViewById<WebView>(R.id.web_view).destroy()
        } catch (e: Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always closes the screen; super still runs afterwards with the same event.
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.web_view).resumeTimers()
        findViewById<WebView>(R.id.web_view).onResume()
    }

    /**
     * Set from the redirect_url query parameter of the last intercepted payment address; null when
     * that parameter is absent.
     */
    private var redirectUrl: String? = null

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initWebView() {
        findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            // Both client properties are initialised in the constructor, so they already exist
            // when onCreate calls this.
            webViewClient = this@AgreementActivity.webViewClient
            webChromeClient = this@AgreementActivity.webChromeClient
            // With caching off, each opening fetches the agreement page again.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.setSupportZoom(true)
            settings.setUseWideViewPort(true)
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
            settings.setDisplayZoomControls(true)
            settings.setDefaultFontSize(12)
        }
    }

    private fun setupLayout() {
        val root = findViewById<RelativeLayout>(R.id.root_layout)
        StatusBarHelper.padTop(this, root)
        StatusBarHelper.setLightStatusBar(this, true)
        initWebView()
        // Type 0 always refreshes the cache from the server; any other type reuses a cached
        // address and fetches only when none is stored.
        if (agreementType == 0) {
            getAgreementList()
        } else {
            // A key outside these four loads nothing here, so the WebView stays blank.
            when (url) {
                "user_agreement", "detailed_list_agreement", "privacy_agreement", "sdk_list_agreement" -> {
                    val webUrl = AgreementUrls.getString(url!!)
                    if (!webUrl.isNullOrEmpty()) {
                        // contentHost is recorded before loading so that onPageFinished recognises
                        // this page as agreement content.
                        contentHost = Uri.parse(webUrl).host
                        findViewById<WebView>(R.id.web_view)?.loadUrl(webUrl)
                    } else {
                        getAgreementList()
                    }
                }
            }
        }
        setupBackButton()
    }

    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The header text follows each page's title as it arrives, including the titles of
            // followed links.
            val textView = findViewById<TextView>(R.id.title_text)
            textView.text = title
        }
    }

    fun getAgreementList() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val serviceBuilder = ServiceBuilder(2)
                val response = serviceBuilder.create().getAgreementList()
                // Only a 200 code with a non-null list updates the cache; any other reply, or a
                // thrown error, leaves earlier entries as they are.
                if (response.code == 200 && response.data != null) {
                    // Each protocolType maps to one key, for example type 2 stores its protocolUrl
                    // under "user_agreement". Other types are ignored, and a later item of the
                    // same type overwrites an earlier one.
                    for (item in response.data) {
                        if (item != null && item.protocolType == 1) {
                            //隐私协议
                            AgreementUrls.putString("privacy_agreement", item.protocolUrl)
                        }
                        if (item != null && item.protocolType == 2) {
                            //用户协议
                            AgreementUrls.putString("user_agreement", item.protocolUrl)
                        }
                        if (item != null && item.protocolType == 7) {
                            //第三方SDK
                            AgreementUrls.putString("sdk_list_agreement", item.protocolUrl)
                        }
                        if (item != null && item.protocolType == 8) {
                            //清单
                            AgreementUrls.putString("detailed_list_agreement", item.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
            }
            // Runs whether or not the fetch succeeded; loadContent falls back to the error address
            // if no URL is cached.
            runOnUiThread { loadContent() }
        }
    }

    fun setupBackButton() {
        findViewById<ImageView>(R.id.back_button).setOnClickListener { finish() }
    }

    fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            readExtras(bundle)
        }
        setupLayout()
    }

    fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    // Layout resource id of this screen
    fun setLayoutId(): Int {
        return R.layout.activity_agreement
    }

    private val webViewClient = object : WebViewClient() {
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
            // Any certificate error cancels the load rather than proceeding.
            handler.cancel()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Only pages on the agreement host receive the token; pages on other hosts are left
            // untouched.
            if (!isContentPage(url)) {
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (tokenInjected == false) {
                    // The localStorage key is "token"; its value is whatever AgreementUrls holds
                    // under "login_token", inserted into the script text unescaped.
                    val token = "token"
                    val tokenValue = AgreementUrls.getString("login_token")
                    val setTokenScript = "window.localStorage.setItem('$token','$tokenValue');"
                    findViewById<WebView>(R.id.web_view).evaluateJavascript(setTokenScript, null)
                    tokenInjected = true
                }

            } else {
                // Older versions run the same script through a javascript: URL; this path has no
                // once-only flag, so it runs after every matching page load.
                val urlHead = "javascript:(function(){"
                val token = "token"
                val tokenValue = AgreementUrls.getString("login_token")
                val setTokenScript = "window.localStorage.setItem('$token','$tokenValue')"
                findViewById<WebView>(R.id.web_view).loadUrl("$urlHead$setTokenScript})()")
            }

        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                // Payment gateway pages are reloaded in this WebView with a fixed Referer header
                // added.
                if (url.contains("https://wx.tenpay.com/cgi-bin")) {
                    val uri = Uri.parse(url)
                    val queryRedirectUrl = uri.getQueryParameter("redirect_url")
                    redirectUrl = queryRedirectUrl
                    val map = HashMap<String, String>()
                    map["Referer"] = "https://applinks.vendor.example/"
                    findViewById<WebView>(R.id.web_view).loadUrl(url, map)
                    return true
                } else if (url.contains("weixin://wap/pay?")) {
                    // Payment scheme links are handed to the system. If no app can handle them,
                    // startActivity throws, and the catch below runs.
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                } else {
                    // Every other link opens inside this same WebView, and the method returns true
                    // in all cases.
                    findViewById<WebView>(R.id.web_view).loadUrl(url)
                }
            } catch (e: Exception) {
                // Shows the message and steps the WebView back one page after any exception in the
                // branches above.
                ToastUtil.showToast("检测到您还未安装微信")
                findViewById<WebView>(R.id.web_view).goBack()
            }
            return true
        }
    }

    private fun isContentPage(pageUrl: String?): Boolean {
        val expected = contentHost ?: return false
        val host = pageUrl?.let { Uri.parse(it).host } ?: return false
        return host.equals(expected, ignoreCase = true)
    }

    fun readExtras(extras: Bundle) {
        // A missing key becomes an empty string, which matches none of the known agreement keys.
        url = extras.getString("url", "")
        extras.getString("title", "")
        agreementType = extras.getInt("type", 0)
    }

    private fun loadContent() {
        // Called only after the fetch finishes. A known key with a non-empty cached URL loads that
        // URL; otherwise the fixed error address is loaded.
        when (url) {
            "user_agreement", "detailed_list_agreement", "privacy_agreement", "sdk_list_agreement" -> {
                val webUrl = AgreementUrls.getString(url!!)
                findViewById<WebView>(R.id.web_view)?.let {
                    if (!webUrl.isNullOrEmpty()) {
                        contentHost = Uri.parse(webUrl).host
                        it.loadUrl(webUrl)
                    }
                    else it.loadUrl("https://error/")
                }
            }
            else -> {
                findViewById<WebView>(R.id.web_view)?.loadUrl("https://error/")
            }
        }
    }

    companion object {
        /**
         * Starts this screen with the agreement key, the title and the type as extras; type
         * defaults to 0, so the list is fetched first.
         */
        fun openAgreement(context: Context, key: String, title: String, type: Int = 0) {
            context.startActivity(Intent(context, AgreementActivity::class.java)
                .putExtra("url", key).putExtra("title", title).putExtra("type", type))
        }
    }
}
