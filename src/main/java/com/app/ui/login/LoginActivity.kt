/*
 * Phone-number and SMS-code login screen. initView wires the back button, the agreement checkbox
 * and its linked text, a send-code button that starts a Handler countdown, and a login button that
 * validates input before calling the view model. Login runs through getToken when no "login_token"
 * is stored, and getToken stores a fresh token and then calls doLogin; otherwise doLogin runs
 * directly. observeData handles the outcome: a login result is stored and ends the screen, and an
 * error mentioning token expiry restarts getToken. The countdown and the send-code click share
 * countdown and canRequestCode.
 */
package com.app.ui.login

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.feature.bill.event.model.BillChangedEvent
import com.data.bean.MessageEvent
import com.app.ui.base.BaseActivity2
import com.widget.text.AgreementTextBuilder
import com.xy.powersave.wishess.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.common.util.ClickBinder
import ui.common.util.AgreementUrls
import core.common.util.DeviceUtils
import com.common.app.NetworkUtils
import ui.common.util.StatusBarHelper
import ui.common.util.ToastUtil
import common.validate.util.PhoneUtils
import com.obnovo.agreement.AgreementActivity
import common.net.util.ServiceBuilder
import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LoginActivity : BaseActivity2<LoginViewModel>() {

    /**
     * Message code that the send-code click posts and the handler checks; messages with any other
     * what are ignored.
     */
    val msgWhat = 1

    /**
     * Seconds left before another code may be requested. The click sets it to 60 and the handler
     * decrements before showing it, so the first label reads 59s.
     */
    var countdown = 60

    /**
     * Gate for the send-code click: true at start, false while a countdown runs, true again once
     * it reaches zero.
     */
    var canRequestCode = true

    // Ticks the resend countdown once per second
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Each tick decrements and, while above zero, schedules the next tick 1000 ms later.
        // Starting from 60, the labels run from 59s to 1s, and the tick that reaches 0 restores
        // the plain label and colour. removeCallbacksAndMessages(null) drops any pending tick so
        // no stray message keeps counting.
        override fun handleMessage(msg: Message) {
            if (msg.what == msgWhat) {
                countdown--
                if (countdown > 0) {
                    // The flag is cleared here on the first tick, not in the click handler.
                    canRequestCode = false
                    sendEmptyMessageDelayed(msgWhat, 1000)
                    findViewById<TextView>(R.id.ycdxgv).setText("重新获取（${countdown}s）")
                    findViewById<TextView>(R.id.ycdxgv).textColor = Color.parseColor("#999999")
                } else {
                    canRequestCode = true
                    removeCallbacksAndMessages(null)
                    findViewById<TextView>(R.id.ycdxgv).setText("重新获取")
                    findViewById<TextView>(R.id.ycdxgv).textColor = Color.parseColor("#17CBB0")
                }
            }
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Both keys are written as true every time this screen is set up.
        AgreementUrls.put("isMineNative", true)
        AgreementUrls.put("isFirst", true)
        StatusBarHelper.padTop(this,findViewById<RelativeLayout>(R.id.bxrzcjk))
        StatusBarHelper.setTransparent(this)
        // Registration must be paired with the unregister in onDestroy. EventBus rejects
        // registering a class without @Subscribe methods, which onEvent provides.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.vsntb_xobwdp).setOnClickListener {
            finish()
        }
        // The checkbox starts unselected. Its selected state is the only agreement record, and
        // checkAgreement reads it.
        findViewById<ImageView>(R.id.napotw_ocbpb).setSelected(false)

        val builder = AgreementTextBuilder.with(findViewById<TextView>(R.id.gaha))
        builder.append("登录即表示同意")
        builder.append("《用户协议》")
        builder.setColor(Color.parseColor("#17CBB0"))
        // Opens the agreement screen with the "user_agreement" key. updateDrawState keeps the link
        // colour and removes the default underline.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementActivity.openAgreement(this@LoginActivity,"user_agreement", "用户协议", 0)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setColor(Color.parseColor("#17CBB0"))
                ds.setUnderlineText(false)
            }
        })
        builder.append("和")
        builder.append("《隐私政策》")
        builder.setColor(Color.parseColor("#17CBB0"))
        // Same as the first span, but with the "privacy_agreement" key.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementActivity.openAgreement(this@LoginActivity,"privacy_agreement", "隐私协议", 0)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setColor(Color.parseColor("#17CBB0"))
                ds.setUnderlineText(false)
            }
        })
        builder.build()

        findViewById<ImageView>(R.id.napotw_ocbpb).setOnClickListener {
            findViewById<ImageView>(R.id.napotw_ocbpb).setSelected(!findViewById<ImageView>(R.id.napotw_ocbpb).isSelected())
        }

        // Checks run in order: network, then an 11-character phone that PhoneUtils accepts, then
        // the countdown gate. During a countdown, an invalid number still shows the phone toast.
        ClickBinder.bind(findViewById<TextView>(R.id.ycdxgv), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                if (!NetworkUtils.isConnected()) {
                    ToastUtil.showToast("网络请求错误，请检查网络状态")
                    return
                }
                if (findViewById<EditText>(R.id.tnmrnpy_tsmk).getText().toString().length == 11 && PhoneUtils.isMobilePhone(findViewById<EditText>(R.id.tnmrnpy_tsmk).getText().toString())) {
                    if (!canRequestCode) return  // 倒计时中不允许再次调用
                    val params = mutableMapOf<String, Any>()
                    params["reqAppSource"] = "rysdw"
                    params["deviceId"] = DeviceUtils.getUniqueDeviceId()
                    viewModel.requestSms(params, findViewById<EditText>(R.id.tnmrnpy_tsmk).getText().toString(), "login")
                    // The countdown restarts as soon as the request is dispatched, whatever its
                    // outcome. The success toast comes from the smsData observer.
                    countdown = 60
                    handler.sendEmptyMessage(msgWhat)
                    findViewById<EditText>(R.id.mwwwswt_eeuy).requestFocus()
                } else {
                    ToastUtil.showToast("请输入正确的手机号码")
                }
            }
        })

        // Checks run in order: agreement, phone, a code of exactly 4 characters, then network.
        // Each failure shows one toast and stops.
        ClickBinder.bind(findViewById<TextView>(R.id.kcblnc), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                if (!checkAgreement()) return
                if (findViewById<EditText>(R.id.tnmrnpy_tsmk).getText().toString().length != 11 && !PhoneUtils.isMobilePhone(findViewById<EditText>(R.id.tnmrnpy_tsmk).getText().toString())) {
                    ToastUtil.showToast("请输入正确的手机号码")
                    return
                }
                if (findViewById<EditText>(R.id.mwwwswt_eeuy).getText().toString().length != 4) {
                    ToastUtil.showToast("请输入正确的验证码")
                    return
                }
                if (!NetworkUtils.isConnected()) {
                    ToastUtil.showToast("网络请求错误，请检查网络状态")
                    return
                }
                // With no stored token, getToken fetches one and then calls doLogin itself. With a
                // stored token, login goes ahead directly.
                val token = AgreementUrls.getString("login_token")
                if (token.isNullOrEmpty()) {
                    getToken()
                } else {
                    doLogin()
                }
            }
        })

        // Both fields re-run updateButtonState on every edit, so the login button's enabled state
        // follows the text.
        findViewById<EditText>(R.id.tnmrnpy_tsmk).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { updateButtonState() }
            override fun afterTextChanged(s: android.text.Editable?) {}
        })
        findViewById<EditText>(R.id.mwwwswt_eeuy).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { updateButtonState() }
            override fun afterTextChanged(s: android.text.Editable?) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops pending countdown ticks so the handler does not update views after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Shows a toast when the box is unticked and returns whether it is ticked.
     */
    fun checkAgreement(): Boolean {
        if (!findViewById<ImageView>(R.id.napotw_ocbpb).isSelected())
            ToastUtil.showToast("登录需要同意用户协议")
        return findViewById<ImageView>(R.id.napotw_ocbpb).isSelected()
    }


    override fun observeData() {
        // Null results are ignored. A result stores the token, the login flag and the trimmed
        // phone, posts BillChangedEvent(1), returns result code 200 to the caller, and closes the
        // screen.
        viewModel.loginData.observe(this) { data ->
            data?.let {
                AgreementUrls.put("login_token", it.token)
                AgreementUrls.put("is_login", true)
                AgreementUrls.put("login_phone", findViewById<EditText>(R.id.tnmrnpy_tsmk).getText().toString().trim())
                EventBus.getDefault().post(BillChangedEvent(1))
                setResult(200)
                finish()
            }
        }

        // A message containing "token过期" starts getToken, which calls doLogin again on success, so
        // login is retried once a new token arrives. Other non-empty messages are shown, and null
        // or empty ones are ignored.
        viewModel.errorMessage.observe(this) { msg ->
            if (!msg.isNullOrEmpty() && msg.contains("token过期")) getToken()
            else if (!msg.isNullOrEmpty()) ToastUtil.showToast(msg)
        }

        // Any emission shows the success toast; its value is not read.
        viewModel.smsData.observe(this) {
            ToastUtil.showToast("短信发送成功")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {}

    override fun initData() {}

    override fun createViewModel(): LoginViewModel {
        // Resolves LoginViewModel through Koin with no qualifier and no parameters.
        return getViewModel(LoginViewModel::class, null, null)
    }

    /**
     * Sends any already stored token with the device id. The work runs on Dispatchers.Main, so
     * doLogin and the error toast run on the main thread.
     */
    private fun getToken() {
        val params = mutableMapOf<String, Any>()
        params["appSource"] = "rysdw"
        params["reqimei"] = DeviceUtils.getUniqueDeviceId()
        val token = AgreementUrls.getString("login_token")
        if (!token.isNullOrEmpty()) params["token"] = AgreementUrls.getString("login_token")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = ServiceBuilder(2).create()
                val resp = service.getToken(params, DeviceUtils.getUniqueDeviceId())
                // Only code 200 with a body stores the new token and continues to login. Any other
                // response ends without a message to the user; an exception shows the network error.
                if (resp.code == 200 && resp.data != null) {
                    AgreementUrls.put("login_token", resp.data.token)
                    doLogin()
                }
            } catch (e: Exception) {
                ToastUtil.showToast("网络请求错误，请检查网络状态")
            }
        }
    }

    /**
     * Enabled only for a trimmed phone of 11 characters that PhoneUtils accepts plus a trimmed
     * 4-character code. For example, a valid number with code "123" stays disabled until a fourth
     * digit is typed.
     */
    private fun updateButtonState() {
        val phone = findViewById<EditText>(R.id.tnmrnpy_tsmk).getText().toString().trim()
        val code = findViewById<EditText>(R.id.mwwwswt_eeuy).getText().toString().trim()
        findViewById<TextView>(R.id.kcblnc).isEnabled = phone.length == 11 && PhoneUtils.isMobilePhone(phone) && code.length == 4
    }

    /**
     * The device id is sent as both deviceId and reqimei, and the token only when one is stored.
     * The result comes back through the loginData or errorMessage observer.
     */
    private fun doLogin() {
        val params = mutableMapOf<String, Any>()
        params["deviceId"] = DeviceUtils.getUniqueDeviceId()
        params["reqAppSource"] = "rysdw"
        params["reqimei"] = DeviceUtils.getUniqueDeviceId()
        val token = AgreementUrls.getString("login_token")
        if (!token.isNullOrEmpty()) params["token"] = AgreementUrls.getString("login_token")
        viewModel.loginWithCode(params, findViewById<EditText>(R.id.tnmrnpy_tsmk).getText().toString(), findViewById<EditText>(R.id.mwwwswt_eeuy).getText().toString())
    }

    /**
     * The activity_login layout provides every view id looked up above.
     */
    override fun setLayoutId(): Int = R.layout.activity_login
}
