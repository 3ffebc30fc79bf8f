/*
 * Shows a privacy consent dialog on first run, then plays a splash animation and opens the main
 * screen after a fixed delay. On creation, agreement page addresses are written into
 * AgreementUrls, either from fixed values for one channel or from a background server request, and
 * then the privacy check runs. Once consent exists, startSplash starts the animation, fires a
 * background token request and schedules goMainTask on the handler. That task passes pendingIndex
 * to MainActivity and finishes this screen, and onDestroy clears the handler so the task cannot
 * run after the activity is gone.
 */
package com.xy.powersave.wishess.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.account.manager.UserManager
import com.obnovo.smfnsmg.MainActivity
import com.app.ui.base.BaseActivity
import com.xy.powersave.wishess.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import common.net.util.ServiceBuilder
import core.common.util.DeviceUtils
import ui.common.util.AgreementUrls
import core.util.common.TagBottomDialog
import core.util.common.ChannelUtils
import core.config.common.AppConfig
import core.ui.view.widget.dialog.privacy.PrivacyDialog

class SplashActivity : BaseActivity() {

    /**
     * Holds the delayed goMainTask, and onDestroy removes everything queued on it.
     */
    val handler = Handler()
    /**
     * Index forwarded to MainActivity. It is read from the launching intent's "index" extra in
     * startSplash and defaults to 0.
     */
    var pendingIndex = 0

    val goMainTask = Runnable { goMain(this@SplashActivity) }

    override fun setLayoutId(): Int = R.layout.activity_splash

    override fun initView(bundle: Bundle?) {
        // Agreement loading starts before the privacy check. On the network path it runs in the
        // background and may finish after the dialog is already showing.
        loadAgreements()
        checkPrivacyPolicy()
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    fun loadAgreements() {
        // For this one channel, the four agreement keys get fixed values and no request is made.
        if (ChannelUtils.getChannelName(this) == "baidu") {
            AgreementUrls.putString(
                "privacy_agreement",
                "https://h5.protocols.example/protocol-config/rysdw/76c16c75a7a74f8db1682fb170c43374.html"
            )
            AgreementUrls.putString(
                "user_agreement",
                "https://h5.protocols.example/protocol-config/rysdw/3d119829ba294ed9b79467713d5cdc8c.html"
            )
            AgreementUrls.putString(
                "sdk_list_agreement",
                "https://h5.protocols.example/protocol-config/rysdw/422d7ea39afe448898c771c2d5652ef5.html"
            )
            AgreementUrls.putString(
                "detailed_list_agreement",
                "https://h5.protocols.example/protocol-config/rysdw/30e43258fc7541edb9b37721a28d9364.html"
            )
            return
        }
        // Every other channel fetches the list on an IO coroutine. If the call throws, any values
        // already stored stay as they were.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val api = ServiceBuilder(2).create()
                val resp = api.getAgreementList()
                if (resp.code == 200 && resp.data != null) {
                    for (item in resp.data) {
                        // Types 1, 2, 7 and 8 map to the privacy, user, SDK-list and detailed-list
                        // keys, and other types are ignored. A later item of the same type
                        // overwrites an earlier one.
                        if (item?.protocolType == 1) {
                            AgreementUrls.putString("privacy_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType == 2) {
                            AgreementUrls.putString("user_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType == 7) {
                            AgreementUrls.putString("sdk_list_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType == 8) {
                            AgreementUrls.putString("detailed_list_agreement", item.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) { }
        }
    }

    fun startSplash() {
        findViewById<LottieAnimationView>(R.id.lglrhfd).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.lglrhfd).playAnimation()
        requestToken()
        // The index is stored before scheduling, so goMain reads it when the 4000 ms delay ends.
        pendingIndex = intent.getIntExtra("index", 0)
        handler.postDelayed(goMainTask, 4000L)
    }

    fun checkPrivacyPolicy() {
        // Once set, this flag skips the dialog on later launches.
        if (AppConfig.privacyAgreed) {
            startSplash()
        } else {
            PrivacyDialog.show(this, object : PrivacyDialog.Listener {
                // Declining closes the splash without ever reaching the main screen.
                override fun onDisagree() { finish() }
                override fun onAgree() {
                    AppConfig.privacyAgreed = true
                    // The SDK is initialised only on this consent path. When the flag was already
                    // set, this call is not made here.
                    UserManager.instance.initSdk()
                    startSplash()
                }
            })
        }
    }

    fun requestToken() {
        val params = LinkedHashMap<String, Any>()
        params["appSource"] = "rysdw"
        val devId = DeviceUtils.getUniqueDeviceId()
        params["reqimei"] = devId
        // Any stored token is sent back with the request. A successful response writes the new
        // token into the same key.
        if (!AgreementUrls.getString("login_token").isNullOrEmpty()) {
            params["token"] = AgreementUrls.getString("login_token")
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val api = ServiceBuilder(2).create()
                // The device id is sent both inside the params map and as a separate argument.
                val resp = api.getToken(params, DeviceUtils.getUniqueDeviceId())
                if (resp.code == 200 && resp.data != null) {
                    AgreementUrls.putString("login_token", resp.data.token)
                }
            } catch (e: Exception) { }
        }
    }

    companion object {
        @JvmStatic
        fun goMain(activity: SplashActivity) {
            TagBottomDialog.log("splash", "goMain")
            // pendingIndex is read when the task runs, so the value set in startSplash is the one
            // used.
            activity.navigateToMain(activity.pendingIndex)
        }
    }

    fun navigateToMain(index: Int) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("tag", "splash")
        intent.putExtra("index", index)
        intent.putExtra("fromTag", 1)
        // Clears any activities above an existing MainActivity in the task. The finish call below
        // then removes the splash from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }
}
