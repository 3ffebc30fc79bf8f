/*
 * Drives a settings screen whose rows each open an agreement page, another screen or a dialog,
 * with every click wrapped in performAction and most bound through ClickBinder. The version row
 * launches a coroutine that queries a remote config entry, parses its JSON into VersionInfo and
 * then shows either an UpdateDialog or a toast. Logging in goes through LoginActivity with request
 * code 100, and onActivityResult redraws the login row only when the result code is 200. Revoking
 * the agreement, or confirming the second step of account cancellation, schedules exitRunnable on
 * delayHandler after 3000 ms. Login state is read through LoginHelper and written through
 * PrefsHelper, so refreshLoginStateView must run after each change for the row to match.
 */
package com.obnovo.feedback

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.androidx.utils.PlateInsideActivityUtil
import com.client.model.ConfigRequest
import com.data.model.VersionInfo
import com.app.ui.base.BaseActivity
import com.app.ui.login.LoginActivity
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.xy.powersave.wishess.R
import kotlinx.android.synthetic.main.g_settings.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import ui.config.core.AgreementState
import ui.config.core.AppState
import ui.dialog.core.CancelAccountDialog
import ui.dialog.core.RevokeAgreementDialog
import ui.dialog.core.UpdateDialog
import ui.account.util.LoginHelper
import ui.ext.core.maskPhone
import ui.common.util.onClick
import ui.ads.common.performAction
import ui.common.util.setStatusBarView
import common.net.util.ServiceBuilder
import ui.common.util.AppInfoUtils
import core.util.common.ChannelUtils
import ui.common.util.AgreementUrls as PrefsHelper
import ui.common.util.ClickBinder
import ui.common.util.StatusBarHelper
import ui.common.util.ToastUtil
import ui.utils.core.VersionUtils
import com.obnovo.agreement.AgreementActivity
import com.obnovo.agreement.WebActivity

class SettingsActivity : BaseActivity() {
    /**
     * Holds only the most recent version-check coroutine; each click replaces the reference, and
     * onDestroy cancels the one held at that time.
     */
    private var versionJob: Job? = null
    /**
     * Created on first use and reused afterwards; its confirm listener is set again on every
     * showCancelAccountDialog call.
     */
    private var cancelAccountDialog: CancelAccountDialog? = null
    private var revokeAgreementDialog: RevokeAgreementDialog? = null
    /**
     * Reused across clicks of the logout row; it is built with 0 while cancelAccountDialog is
     * built with 1, and confirming this one opens that one.
     */
    private var logoutDialog: CancelAccountDialog? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity; it carries the delayed exitRunnable.
     */
    private var delayHandler = Handler()
    /**
     * Overwritten by each version check that finds a newer version, and shown right after it is
     * built.
     */
    private var pendingDialog: UpdateDialog? = null

    /**
     * Empty; all setup of this screen happens in initView.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {
    }



    /**
     * Request code 100 comes from both login launches in initView; any other result code, such as
     * a cancelled login, leaves the login row as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 200) {
            refreshLoginStateView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only mainHandler is cleared here; delayHandler is not, so an exit already scheduled
        // still runs after this screen is destroyed.
        mainHandler.removeCallbacksAndMessages(null)
        versionJob?.cancel()
    }

    // Clears the saved login state and closes every activity.
    private val exitRunnable = Runnable {
        // Runs first so that a second pending post, for example when both the revoke and the
        // cancel-account dialogs were confirmed within 3 s, is dropped and the exit happens once.
        delayHandler.removeCallbacksAndMessages(null)
        // Besides the login keys, the agreement flag and AppState are reset too, unlike the plain
        // logout on trtwsl.
        AgreementState.getInstance().setAgreed(false)
        AppState.setActive(false)
        PrefsHelper.put("login_token", "")
        PrefsHelper.put("is_login", false)
        PrefsHelper.put("login_phone", "")
        PlateInsideActivityUtil.popAllActivity()
    }

    /**
     * Binds every row once; refreshLoginStateView is called partway through so the login text and
     * trtwsl visibility match stored state before any click.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Written on every creation of this screen, under a different key from the one onPause
        // writes.
        PrefsHelper.put("isFirst1", true)
        setStatusBarView(bfiogi_aumbxrv)
        StatusBarHelper.padTop(this, brgpfe)
        ujivx.visibility = View.GONE
        xlpq_wctcece.visibility = View.GONE
        vsntb_xobwdp.setOnClickListener { finish() }
        // A version name of 1.2.3 is shown as "V 1.2.3".
        jvdg.text = "V ${AppInfoUtils.getVersionName()}"
        // The selected state mirrors AgreementState: it is read once here, and each click flips it
        // and writes the new value back, so a selected view after a click means agreed was set to
        // true.
        cxzss_nazbop.isSelected = AgreementState.getInstance().isAgreed()
        cxzss_nazbop.onClick {
            performAction {
                val isSelected = cxzss_nazbop.isSelected
                cxzss_nazbop.isSelected = !isSelected
                AgreementState.getInstance().setAgreed(cxzss_nazbop.isSelected)
            }
        }
        ClickBinder.bind(gyfqq, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                performAction {
                    MobclickAgent.onEvent(this@SettingsActivity, "jcgx")
                    // Built fresh per click; the channel name comes from ChannelUtils for this
                    // activity, and configKey selects which config entry the server returns.
                    var versionRequest = ConfigRequest()
                    versionRequest.appSource = "rysdw"
                    versionRequest.channelName = ChannelUtils.getChannelName(this@SettingsActivity)
                    versionRequest.configKey = "version_message_info"
                    // Asks the server for the latest version and offers an update when needed.
                    versionJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            // The coroutine runs on Dispatchers.Main, so the toasts and dialog
                            // below are created on the main thread.
                            val apiResponse =
                                ServiceBuilder(2).create().queryConfig(versionRequest)
                            val configEvent = apiResponse.data
                            // A non-200 code, null data, an empty configValue or a status other
                            // than 1 shows the up-to-date toast; an exception shows the network
                            // error.
                            if (apiResponse.code == 200 && configEvent != null) {
                                if (!configEvent.configValue.isNullOrEmpty()) {
                                    // Gson throws on malformed configValue JSON, which lands in
                                    // the catch and shows the network-error toast rather than the
                                    // up-to-date one.
                                    val versionBean =
                                        Gson().fromJson(
                                            configEvent.configValue,
                                            VersionInfo::class.java
                                        )
                                    if (configEvent.status == 1) {
                                        // With status 1 but a null parsed bean or a null
                                        // versionId, no branch shows anything: no toast and no
                                        // dialog.
                                        if (versionBean != null && versionBean.versionId != null
                                        ) {
                                            // needUpdate gets the installed version name first and
                                            // the server versionId second; when it returns false
                                            // the up-to-date toast is shown.
                                            if (VersionUtils.needUpdate(
                                                    AppInfoUtils.getVersionName(),
                                                    versionBean.versionId
                                                )
                                            ) {
                                                // A null versionBody, downloadUrl or mustUpdate
                                                // throws here. The catch then shows the network
                                                // error instead of the dialog.
                                                pendingDialog = UpdateDialog(
                                                    this@SettingsActivity,
                                                    versionBean.versionId,
                                                    versionBean.versionBody!!,
                                                    versionBean.downloadUrl!!,
                                                    versionBean.mustUpdate!!
                                                )
                                                pendingDialog!!.show()
                                            } else {
                                                ToastUtil.showToast("您已是最新版本")
                                            }
                                        }
                                    } else {
                                        ToastUtil.showToast("您已是最新版本")
                                    }
                                } else {
                                    ToastUtil.showToast("您已是最新版本")
                                }
                            } else {
                                ToastUtil.showToast("您已是最新版本")
                            }
                        } catch (e: Exception) {
                            ToastUtil.showToast("网络请求错误，请检查网络状态")
                        }
                    }
                }
            }
        })
        // Opens AgreementActivity with the key user_agreement; lsqqa, vaxa_chova and bqjkr_lpchi
        // do the same with other keys and titles.
        ClickBinder.bind(unalsk_tagfcp, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                performAction {
                    MobclickAgent.onEvent(this@SettingsActivity, "xhys")
                    AgreementActivity.openAgreement(this@SettingsActivity, "user_agreement", "用户协议")
                }
            }
        })
        ClickBinder.bind(mbmnhwm, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                performAction {
                    MobclickAgent.onEvent(this@SettingsActivity, "gywm")
                    // Starts AboutActivity with no extras through the anko helper.
                    startActivity<AboutActivity>()
                }
            }
        })
        ClickBinder.bind(cffpgct, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                performAction {
                    MobclickAgent.onEvent(this@SettingsActivity, "yjfk")
                    startActivity<FeedbackActivity>()
                }
            }
        })
        ClickBinder.bind(lsqqa, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                performAction {
                    MobclickAgent.onEvent(this@SettingsActivity, "ysxy")
                    AgreementActivity.openAgreement(this@SettingsActivity, "privacy_agreement", "隐私政策")
                }
            }
        })
        ClickBinder.bind(spgu_vlak, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                performAction {
                    // Logging out takes two confirmations: this dialog first, then the one from
                    // showCancelAccountDialog.
                    if (logoutDialog == null) {
                        logoutDialog = CancelAccountDialog(this@SettingsActivity, 0)
                    }
                    // The listener is set on every click, replacing the previous one on the reused
                    // dialog.
                    logoutDialog!!.setOnConfirmListener(object : CancelAccountDialog.OnConfirmListener {
                        override fun onConfirm() {
                            showCancelAccountDialog()
                        }
                    })
                    logoutDialog!!.show()
                }
            }
        })
        ClickBinder.bind(vaxa_chova, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                performAction {
                    AgreementActivity.openAgreement(this@SettingsActivity, "sdk_list_agreement", "第三方SDK列表")
                }
            }
        })
        ClickBinder.bind(bqjkr_lpchi, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                performAction {
                    AgreementActivity.openAgreement(
                        this@SettingsActivity,
                        "detailed_list_agreement",
                        "收集个人信息明示清单"
                    )
                }
            }
        })
        ClickBinder.bind(tfxmhhj_yvxj, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                performAction {
                    if (revokeAgreementDialog == null) {
                        revokeAgreementDialog = RevokeAgreementDialog(this@SettingsActivity)
                    }
                    revokeAgreementDialog!!.setOnConfirmListener(object : RevokeAgreementDialog.OnConfirmListener {
                        override fun onConfirm() {
                            Toast.makeText(
                                this@SettingsActivity,
                                "已撤销协议，3s后将自动退出应用",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Posting the exit 3000 ms later gives the toast time to show before
                            // every activity is popped.
                            delayHandler.postDelayed(exitRunnable, 3000)
                        }
                    })
                    revokeAgreementDialog!!.show()
                }
            }
        })
        // Runs after the rows above are bound and before the login rows, so the initial text and
        // visibility come from stored state.
        refreshLoginStateView()
        ClickBinder.bind(trtwsl, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                performAction {
                    // This logout clears the same three login keys as exitRunnable but keeps the
                    // agreement flag and AppState, and the app stays open.
                    if (LoginHelper.isLogin()) {
                        PrefsHelper.put("is_login", false)
                        PrefsHelper.put("login_token", "")
                        PrefsHelper.put("login_phone", "")
                        refreshLoginStateView()
                    } else {
                        startActivityForResult(Intent(this@SettingsActivity, LoginActivity::class.java), 100)
                    }
                }
            }
        })
        ClickBinder.bind(tozu, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                performAction {
                    // When already logged in, a tap here does nothing.
                    if (!LoginHelper.isLogin()) {
                        startActivityForResult(Intent(this@SettingsActivity, LoginActivity::class.java), 100)
                    }
                }
            }
        })
        // The underline is or-ed into the existing paint flags, so anti-aliasing stays on.
        djeb_sloflib.paint.flags = djeb_sloflib.paint.flags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
        ClickBinder.bind(djeb_sloflib, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                performAction {
                    // Opens a fixed web page in WebActivity with a fixed title.
                    WebActivity.open(
                        this@SettingsActivity,
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        "ICP/IP地址/域名信息备案管理系统"
                    )
                }
            }
        })
    }

    /**
     * Second step of the cancel-account flow, reached from logoutDialog's confirm; confirming here
     * shows a toast and schedules exitRunnable after 3000 ms, the same as revoking the agreement.
     */
    fun showCancelAccountDialog() {
        if (cancelAccountDialog == null) {
            cancelAccountDialog = CancelAccountDialog(
                this,
                1
            )
        }
        cancelAccountDialog!!.setOnConfirmListener(object : CancelAccountDialog.OnConfirmListener {
            override fun onConfirm() {
                Toast.makeText(this@SettingsActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                delayHandler.postDelayed(exitRunnable, 3000)
            }
        })
        cancelAccountDialog!!.show()
    }

    /**
     * Logged in with a stored phone, the masked phone replaces the text; logged in with a null or
     * empty phone, the text keeps what it showed before, such as the login prompt; logged out, the
     * prompt is shown and trtwsl is hidden.
     */
    private fun refreshLoginStateView() {
        if (LoginHelper.isLogin()) {
            trtwsl.visibility = View.VISIBLE
            val phone = PrefsHelper.getString("login_phone")
            if (phone.isNullOrEmpty().not()) {
                // Reads the preference a second time instead of reusing phone; both reads take the
                // same key.
                ctdv_sdod.text = maskPhone(PrefsHelper.getString("login_phone"))
            }
        } else {
            ctdv_sdod.text = "点击头像登录"
            trtwsl.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Set each time the screen pauses; initView writes the separate key isFirst1.
        PrefsHelper.put("isFirst", true)
    }

    /**
     * The synthetic view references imported from g_settings resolve against this layout.
     */
    override fun setLayoutId(): Int {
        return R.layout.g_settings
    }
}
