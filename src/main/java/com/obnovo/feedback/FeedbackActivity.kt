/*
 * Shows a feedback form that takes free text, an 11-character phone number and one of four
 * feedback types, then sends them to FeedbackViewModel as a FeedbackRequest. Sending and its reply
 * are split: submitFeedback only validates and calls viewModel.submit, and the reply comes back
 * later through resultLiveData. That reply shows a toast and closes the screen. feedbackType is
 * shared state, written by the radio-group callback and read at submit time. A reusable dialog
 * offers a button that copies a fixed number to the clipboard.
 */
package com.obnovo.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.client.model.FeedbackRequest
import com.app.ui.base.BaseActivity2
import com.viewmodel.main.FeedbackViewModel
import com.xy.powersave.wishess.R

import ui.common.util.AgreementUrls
import ui.common.util.AppInfoUtils
import core.common.util.DeviceUtils
import ui.common.util.StatusBarHelper
import ui.common.util.StringUtils
import ui.common.util.ToastUtil
import common.validate.util.PhoneUtils

import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseActivity2<FeedbackViewModel>() {

    /**
     * Stays null until showFeedbackDialog first runs; after that the same Dialog instance is
     * reused on every later show.
     */
    private var feedbackDialog: Dialog? = null
    /**
     * Starts at 1, the code the first radio button sets, so a user who never taps the group still
     * sends type 1; onFeedbackTypeChecked can change it to 1, 2, 3 or 99.
     */
    private var feedbackType: Int = 1

    override fun setLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        AgreementUrls.put("isMineNative", true)
        AgreementUrls.put("isFirst", true)

        val titleBar = findViewById<ConstraintLayout>(R.id.bxrzcjk)
        StatusBarHelper.padTop(this, titleBar)
        StatusBarHelper.setLightStatusBar(this)

        val closeButton = findViewById<ImageView>(R.id.vsntb_xobwdp)
        closeButton.setOnClickListener(::onCloseClick)

        // 设置 EditText 监听器，达到 200 字时提示
        val contentInput = findViewById<EditText?>(R.id.qfvfp)

        contentInput!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the field again instead of using s, and only warns without blocking input.
                // The toast fires on every change that leaves 200 or more characters, so deleting
                // from 202 down to 201 also shows it.
                if (findViewById<EditText>(R.id.qfvfp).text.length >= 200) {
                    ToastUtil.showToast("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        val phoneInput = findViewById<EditText?>(R.id.tnmrnpy_tsmk)

        phoneInput!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })

        // 初始化单选按钮回调
        findViewById<RadioGroup>(R.id.mrwtv).setOnCheckedChangeListener { group, checkedId ->
            onFeedbackTypeChecked(
                group,
                checkedId
            )
        }
        // This is the same view id used for closeButton, so this listener replaces the one set
        // earlier; both handlers just call finish().
        val backButton = findViewById<ImageView>(R.id.vsntb_xobwdp)

        backButton.setOnClickListener { onBackClick(it) }
        // 提交按钮
        val submitButton = findViewById<TextView>(R.id.gzxgmla)
        submitButton.setOnClickListener { submitFeedback(it) }
        // 显示反馈弹框按钮
        val dialogButton = findViewById<TextView>(R.id.rsbq_nsskbx)
        dialogButton.setOnClickListener { onShowDialogClick(it) }
    }

    /**
     * Checks run in order and the first failure returns, so nothing is sent. A 10-character phone
     * entry shows the phone toast even when the content is also blank. The phone text is checked
     * untrimmed here, so a leading space changes its length.
     */
    private fun submitFeedback(view: View) {
        // 手机号验证
        if (findViewById<EditText>(R.id.tnmrnpy_tsmk).text.toString().length != 11 ||
            !PhoneUtils.isMobilePhone(findViewById<EditText>(R.id.tnmrnpy_tsmk).text.toString())
        ) {
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }

        // The phone checks are repeated here, but any phone that reached this point already passed
        // them, so in practice this branch catches blank or whitespace-only content. The filter it
        // <= ' ' trims spaces and control characters from both ends.
        if (StringUtils.isBlank(findViewById<EditText>(R.id.qfvfp).text.toString()
                .trim { it <= ' ' }) ||
            StringUtils.isBlank(
                findViewById<EditText>(R.id.tnmrnpy_tsmk).text.toString().trim { it <= ' ' }
            ) || findViewById<EditText>(
                R.id.tnmrnpy_tsmk
            ).text.toString().length != 11
        ) {
            ToastUtil.showToast("反馈内容或者联系人不能为空")
            return
        }

        // The content and phone are trimmed the same way as in validation, so the request carries
        // the text that was checked. feedbackType is whatever value the radio group last set.
        val request = FeedbackRequest()
        request.appSource = "rysdw"
        request.appVersion = AppInfoUtils.getVersionName()
        request.deviceId = DeviceUtils.getUniqueDeviceId()
        request.content = findViewById<EditText>(R.id.qfvfp).text.toString()
            .trim { it <= ' ' }
        request.contactInformation = findViewById<EditText>(R.id.tnmrnpy_tsmk).text.toString()
            .trim { it <= ' ' }
        request.feedbackType = feedbackType
        // Nothing is returned here; the outcome arrives through resultLiveData, which
        // observeViewModel routes to onSubmitResult.
        viewModel.submit(request)
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    /**
     * Closes the screen after any emitted message, whatever its text, so the form is not kept open
     * for a second attempt.
     */
    private fun onSubmitResult(message: String?) {
        ToastUtil.showToast(message)
        finish() // 关闭 Activity 并返回调用者
    }

    private fun onShowDialogClick(view: View?) {
        showFeedbackDialog()
    }

    /**
     * Only the Dialog object is cached. setContentView runs on every show, which inflates fresh
     * views, so the close and copy listeners are bound again each time.
     */
    private fun showFeedbackDialog() {
        if (feedbackDialog == null) {
            feedbackDialog = Dialog(this, R.style.CustomDialogStyle)
        }

        feedbackDialog!!.setContentView(R.layout.dialog_feedback)
        feedbackDialog!!.findViewById<View>(R.id.close)
            .setOnClickListener { v -> dismissDialog(v) }
        feedbackDialog!!.findViewById<View>(R.id.copy)
            .setOnClickListener { v -> copyContactNumber(v) }

        // 点击空白处时关闭弹框
        feedbackDialog!!.setCanceledOnTouchOutside(true)

        feedbackDialog!!.show()
    }


    /**
     * Reached only from the dialog's close view, which exists only after showFeedbackDialog has
     * created feedbackDialog, so the value is set here.
     */
    private fun dismissDialog(view: View?) {
        feedbackDialog!!.dismiss()
    }

    /**
     * Always copies the same fixed text, not anything the user typed. The confirmation toast uses
     * the application context.
     */
    private fun copyContactNumber(view: View?) {
        // 获取剪贴板管理器
        val clipboard =
            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

        // 创建剪贴板数据
        val clip = ClipData.newPlainText("Label", "100000000")

        // 设置剪贴板数据
        clipboard.setPrimaryClip(clip)

        // 提示用户已成功复制
        Toast.makeText(getApplication(), "复制成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * Maps each of the four radio ids to a type code and gives the checked button the Colorfe7070
     * text colour while the other three turn white. For example, checking ljyj sets 99 and
     * highlights only that button, and checking erejx_htqprw sets 3. An id outside these four
     * leaves both the type and the colours unchanged.
     */
    private fun onFeedbackTypeChecked(group: RadioGroup?, checkedId: Int) {
        val firstButton: RadioButton
        val secondButton: RadioButton
        val thirdButton: RadioButton
        val fourthButton: RadioButton
        when (checkedId) {
            R.id.erejx_htqprw -> {
                feedbackType = 3

                firstButton = findViewById<RadioButton>(R.id.fuzunze_wbbosp)
                firstButton.textColor = resources.getColor(R.color.whiteColor)

                secondButton = findViewById<RadioButton>(R.id.pqij_ohwbz)
                secondButton.textColor = resources.getColor(R.color.whiteColor)

                thirdButton = findViewById<RadioButton>(R.id.erejx_htqprw)
                thirdButton.textColor = resources.getColor(R.color.Colorfe7070)

                fourthButton = findViewById<RadioButton>(R.id.ljyj)
                fourthButton.textColor = resources.getColor(R.color.whiteColor)
            }

            R.id.pqij_ohwbz -> {
                feedbackType = 2

                firstButton = findViewById<RadioButton>(R.id.fuzunze_wbbosp)
                firstButton.textColor = resources.getColor(R.color.whiteColor)

                secondButton = findViewById<RadioButton>(R.id.pqij_ohwbz)
                secondButton.textColor = resources.getColor(R.color.Colorfe7070)

                thirdButton = findViewById<RadioButton>(R.id.erejx_htqprw)
                thirdButton.textColor = resources.getColor(R.color.whiteColor)

                fourthButton = findViewById<RadioButton>(R.id.ljyj)
                fourthButton.textColor = resources.getColor(R.color.whiteColor)
            }

            R.id.ljyj -> {
                feedbackType = 99

                firstButton = findViewById<RadioButton>(R.id.fuzunze_wbbosp)
                firstButton.textColor = resources.getColor(R.color.whiteColor)

                secondButton = findViewById<RadioButton>(R.id.pqij_ohwbz)
                secondButton.textColor = resources.getColor(R.color.whiteColor)

                thirdButton = findViewById<RadioButton>(R.id.erejx_htqprw)
                thirdButton.textColor = resources.getColor(R.color.whiteColor)

                fourthButton = findViewById<RadioButton>(R.id.ljyj)
                fourthButton.textColor = resources.getColor(R.color.Colorfe7070)
            }

            R.id.fuzunze_wbbosp -> {
                feedbackType = 1

                firstButton = findViewById<RadioButton>(R.id.fuzunze_wbbosp)
                firstButton.textColor = resources.getColor(R.color.Colorfe7070)

                secondButton = findViewById<RadioButton>(R.id.pqij_ohwbz)
                secondButton.textColor = resources.getColor(R.color.whiteColor)

                thirdButton = findViewById<RadioButton>(R.id.erejx_htqprw)
                thirdButton.textColor = resources.getColor(R.color.whiteColor)

                fourthButton = findViewById<RadioButton>(R.id.ljyj)
                fourthButton.textColor = resources.getColor(R.color.whiteColor)
            }
        }
    }

    private fun onCloseClick(view: View?) {
        finish()
    }

    /**
     * Resolved through Koin's getViewModel on each read, with no qualifier and no parameters.
     */
    override val viewModel: FeedbackViewModel
        get() = getViewModel(FeedbackViewModel::class, null, null)

    /**
     * The observer is tied to this activity's lifecycle, so each message delivered while it is
     * active leads to onSubmitResult.
     */
    override fun observeViewModel() {
        viewModel.resultLiveData().observe(this, androidx.lifecycle.Observer { message ->
            onSubmitResult(
                message
            )
        })
    }
}
