/*
 * Edits or adds one WiFi entry (remarks, name, password and a location type 0 to 3) in a list
 * stored as JSON under "password_list" through AgreementUrls. initView wires the back, save and
 * four type buttons. When the intent's "password_id" is not -1, it calls loadPassword to fill the
 * fields and selectedType from the matching entry. The type buttons and loadPassword share
 * selectedType and mirror it onto paired icon and label views. saveWifiPassword validates input,
 * updates the matching entry or appends a new one, writes the list back and finishes.
 */
package com.app.ui.activity

import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.data.model.PasswordInfo
import com.app.ui.base.BaseActivity
import com.xy.powersave.wishess.R
import common.ext.util.ActivityHelper
import ui.common.util.ClickBinder
import ui.common.util.AgreementUrls
import ui.common.util.StatusBarHelper
import ui.common.util.ToastUtil

class WifiPasswordEditActivity : BaseActivity() {

    /**
     * Id of the entry being edited. initView overwrites it from the intent, where -1 means no id
     * was passed, so saving then takes the append path unless a stored entry has id -1.
     */
    private var passwordId: Int? = 0
    /**
     * Chosen location type. -1 means none chosen, which blocks saving, and 0 to 3 each match one
     * icon and label pair.
     */
    private var selectedType: Int? = -1

    override fun setLayoutId() = R.layout.activity_wifi_password_edit


    override fun initView(savedInstanceState: Bundle?) {
        ActivityHelper.setStatusBarPadding(this, findViewById<FrameLayout>(R.id.uuracb_zlauvu))
        StatusBarHelper.padTop(this, findViewById<RelativeLayout>(R.id.bxrzcjk))
        StatusBarHelper.setTransparent(this)
        
        findViewById<ImageView>(R.id.vsntb_xobwdp).setOnClickListener { finish() }
        // getIntExtra yields -1 when the extra is missing, which is the value checked below to
        // skip loading.
        passwordId = intent.getIntExtra("password_id", -1)

        // The click does not call saveWifiPassword directly; it runs only inside the block passed
        // to runWithConfirm.
        ClickBinder.bind(findViewById<TextView>(R.id.exzbnbw), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ActivityHelper.runWithConfirm(this@WifiPasswordEditActivity) { saveWifiPassword() }
            }
        })

        // Each location icon selects a WiFi location type (0..3)
        ClickBinder.bind(findViewById<ImageView>(R.id.uivzbz_xuch), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ActivityHelper.runWithConfirm(this@WifiPasswordEditActivity) {
                    selectedType = 0
                    refreshTypeSelection()
                }
            }
        })

        ClickBinder.bind(findViewById<ImageView>(R.id.eyovo_lttvoeo), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ActivityHelper.runWithConfirm(this@WifiPasswordEditActivity) {
                    selectedType = 1
                    refreshTypeSelection()
                }
            }
        })

        ClickBinder.bind(findViewById<ImageView>(R.id.rlcyd), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ActivityHelper.runWithConfirm(this@WifiPasswordEditActivity) {
                    selectedType = 2
                    refreshTypeSelection()
                }
            }
        })

        ClickBinder.bind(findViewById<ImageView>(R.id.ehyeeq), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ActivityHelper.runWithConfirm(this@WifiPasswordEditActivity) {
                    selectedType = 3
                    refreshTypeSelection()
                }
            }
        })

        // Only a passed id triggers loading. For a new entry the fields stay empty and
        // selectedType stays -1 until a type icon is tapped.
        if (passwordId != -1) {
            loadPassword()
        }
    }

    override fun initData() {}

    /**
     * Checks remarks, name and password in that order and stops at the first empty one with a
     * toast, so one message shows per attempt. Text is taken as typed, with no trimming, so a
     * field holding only spaces passes.
     */
    private fun saveWifiPassword() {
        val remarks = findViewById<EditText>(R.id.nbzgto).text.toString()
        if (remarks.isEmpty()) {
            ToastUtil.showToast("请输入备注")
            return
        }

        val wifiName = findViewById<EditText>(R.id.grzl).text.toString()
        if (wifiName.isEmpty()) {
            ToastUtil.showToast("请输入wifi名称")
            return
        }

        val wifiPassword = findViewById<EditText>(R.id.ahnscze).text.toString()
        if (wifiPassword.isEmpty()) {
            ToastUtil.showToast("请输入wifi密码")
            return
        }

        // The PasswordInfo built here holds the form values. Depending on the lookup below, it is
        // either stored itself or only copied into an existing entry.
        if (selectedType != -1) {
            val wifiModel =
                PasswordInfo().apply {
                    this.remarks = findViewById<EditText>(R.id.nbzgto).text.toString()
                    name = findViewById<EditText>(R.id.grzl).text.toString()
                    password = findViewById<EditText>(R.id.ahnscze).text.toString()
                    type = selectedType
                }

            // A null or empty stored string starts a fresh list whose single entry gets id 1.
            val json = AgreementUrls.getString("password_list")
            if (!json.isNullOrEmpty()) {
                val type = object : TypeToken<List<PasswordInfo>>() {}.type
                // The parsed list is cast to MutableList so an entry can be appended in place
                // before the list is serialised again.
                val wifiList = Gson().fromJson<List<PasswordInfo>>(json, type) as MutableList<PasswordInfo>
                // Matching on passwordId decides between editing and adding. An id from the intent
                // with no stored match is treated as a new entry.
                val existingModel = wifiList.find { it.id == passwordId }
                if (existingModel != null) {
                    // Only the four form fields are copied, so the stored id is kept and the whole
                    // list is rewritten with the change.
                    existingModel.apply {
                        this.remarks = wifiModel.remarks
                        name = wifiModel.name
                        password = wifiModel.password
                        this.type = wifiModel.type
                    }

                    AgreementUrls.putString("password_list", Gson().toJson(wifiList))

                    ToastUtil.showToast("保存成功")

                    finish()
                } else {
                    // The cap counts existing entries. With 29 stored, one more is allowed, making
                    // 30. With 30 stored, the save is rejected and the screen stays open.
                    if (wifiList.size >= 30) {
                        ToastUtil.showToast("最多添加30个")
                        return
                    }

                    // The new id is one above the largest stored id, not the list size, so gaps do
                    // not cause reuse: ids 1, 4, 2 give maxId 4 and a new id of 5.
                    var maxId = 0
                    wifiList.forEach {
                        if (it.id!! > maxId) {
                            maxId = it.id!!
                        }
                    }
                    wifiModel.id = maxId + 1

                    wifiList.add(wifiModel)

                    AgreementUrls.putString("password_list", Gson().toJson(wifiList))

                    ToastUtil.showToast("保存成功")

                    finish()
                }
            } else {
                wifiModel.id = 1

                val wifiList = mutableListOf(wifiModel)

                AgreementUrls.putString("password_list", Gson().toJson(wifiList))

                ToastUtil.showToast("保存成功")

                finish()
            }
        } else {
            // Reached only after the three text fields pass, so the type prompt comes last.
            ToastUtil.showToast("请选择wifi地点")
        }
    }

    /**
     * Reads the same stored list and, if an entry's id equals passwordId, copies its text into the
     * three fields and marks the matching icon and label. With no match or no stored data, the
     * form is left unchanged.
     */
    private fun loadPassword() {
        val json = AgreementUrls.getString("password_list")
        if (!json.isNullOrEmpty()) {
            val type = object : TypeToken<List<PasswordInfo>>() {}.type
            val wifiList: List<PasswordInfo>? = Gson().fromJson(json, type)
            wifiList?.find { it.id == passwordId }?.let {
                findViewById<EditText>(R.id.nbzgto).text =
                    Editable.Factory.getInstance().newEditable(it.remarks)
                findViewById<EditText>(R.id.grzl).text =
                    Editable.Factory.getInstance().newEditable(it.name)
                findViewById<EditText>(R.id.ahnscze).text =
                    Editable.Factory.getInstance().newEditable(it.password)
                // These lines set the same selection states as refreshTypeSelection, but from the
                // loaded type. A type outside 0 to 3 leaves every pair unselected.
                findViewById<ImageView>(R.id.uivzbz_xuch).isSelected = it.type == 0
                findViewById<TextView>(R.id.lhsytic).isSelected = it.type == 0
                findViewById<ImageView>(R.id.eyovo_lttvoeo).isSelected = it.type == 1
                findViewById<TextView>(R.id.ajjl).isSelected = it.type == 1
                findViewById<ImageView>(R.id.rlcyd).isSelected = it.type == 2
                findViewById<TextView>(R.id.ydal_rttpcod).isSelected = it.type == 2
                findViewById<ImageView>(R.id.ehyeeq).isSelected = it.type == 3
                findViewById<TextView>(R.id.oxxtcm).isSelected = it.type == 3

                // Keeping the loaded type lets an unchanged save pass the type check and write the
                // same type back.
                selectedType = it.type
            }
        }
    }

    // Highlights the icon and label of the chosen location type
    private fun refreshTypeSelection() {
        // Each pair is set true only for its own value, so exactly one pair is selected for 0 to 3
        // and none for -1.
        findViewById<ImageView>(R.id.uivzbz_xuch).isSelected = selectedType == 0
        findViewById<TextView>(R.id.lhsytic).isSelected = selectedType == 0
        findViewById<ImageView>(R.id.eyovo_lttvoeo).isSelected =
            selectedType == 1
        findViewById<TextView>(R.id.ajjl).isSelected = selectedType == 1
        findViewById<ImageView>(R.id.rlcyd).isSelected = selectedType == 2
        findViewById<TextView>(R.id.ydal_rttpcod).isSelected = selectedType == 2
        findViewById<ImageView>(R.id.ehyeeq).isSelected = selectedType == 3
        findViewById<TextView>(R.id.oxxtcm).isSelected = selectedType == 3
    }

}
