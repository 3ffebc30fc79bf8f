/*
 * Shows saved Wi-Fi password entries in a vertical list, stored as a JSON array under the
 * "password_list" key in AgreementUrls. initView builds the list and calls loadPasswords, which
 * parses that JSON into the adapter. The add button and each entry's edit button open
 * WifiPasswordEditActivity for a result with request code 999, and returning with that code
 * reloads the list. Each item's buttons copy the password or name, open the editor, or confirm a
 * deletion, and every one of these actions runs inside ToastUtil.runAfterAd. Deleting rewrites the
 * stored JSON and then reloads, so the list always mirrors storage.
 */
package com.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ui.adapter.PasswordAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.data.model.PasswordInfo
import com.app.ui.base.BaseActivity
import com.xy.powersave.wishess.R
import ui.ads.common.ToastUtil
import ui.common.util.StatusBarHelper
import ui.common.util.ClickBinder
import ui.common.util.AgreementUrls
import lib.dialog.util.ConfirmDialog
import helper.activity.start.internal.ActivityUtils

class PasswordListActivity : BaseActivity() {

    /**
     * Assigned in initView; loadPasswords reads it, so calling loadPasswords before initView
     * throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: PasswordAdapter
    override fun initData() {
        ToastUtil.showBanner(this, findViewById(R.id.xemidlf))

    }

    override fun setLayoutId(): Int {
       return R.layout.bkms_tsamz
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Writes true under "isFirst1" each time the view is set up; onPause writes a separate
        // "isFirst" key.
        AgreementUrls.put("isFirst1",true)
        StatusBarHelper.padTop(this,findViewById<RelativeLayout>(R.id.bxrzcjk))
        StatusBarHelper.setTransparent(this)
        findViewById<ImageView>(R.id.vsntb_xobwdp).setOnClickListener(this::onBackClick)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.mnsi_ineazup).layoutManager = linearLayoutManager
        adapter = PasswordAdapter(this)
        findViewById<RecyclerView>(R.id.mnsi_ineazup).adapter = adapter
        // This view appears whenever loadPasswords passes an empty list, which happens both when
        // nothing is stored and when the stored array is empty.
        adapter.setEmptyView(R.layout.ube_jpeoeed)
        adapter.setOnItemChildClickListener(this::onItemChildClick)
        ClickBinder.bind(findViewById<ImageView>(R.id.kfjwz),object :ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                ToastUtil.runAfterAd(this@PasswordListActivity) {
                    // An id of -1 is passed when adding; the edit button passes the entry's real
                    // id instead.
                    ActivityUtils.startForResult(this@PasswordListActivity,
                        WifiPasswordEditActivity::class.java,999, arrayOf(Pair("password_id",-1)))
                }
            }

        })
        loadPasswords()
    }

    /**
     * The result code and data are not checked, so leaving the editor without saving also triggers
     * a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // reload the list once the edit screen returns
        if (requestCode == 999) {
            loadPasswords()
        }
    }

    override fun onPause() {
        super.onPause()
        AgreementUrls.put("isFirst",true)
    }

    fun removePassword(passwordInfo: PasswordInfo) {
        // Parses the whole stored list, drops the first entry whose id matches, and saves the
        // rest. Stored ids [1, 2, 3] with id 2 removed become [1, 3]. If no id matches, the
        // unchanged list is still written back and reloaded.
        val json = AgreementUrls.getString("password_list")
        val list: MutableList<PasswordInfo> =
            Gson().fromJson(json, object : TypeToken<List<PasswordInfo>>() {}.type)
        list.find { it.id== passwordInfo.id }?.let { list.remove(it) }
        AgreementUrls.put("password_list", Gson().toJson(list))
        loadPasswords()
    }

    fun loadPasswords() {
        val json = AgreementUrls.getString("password_list")
        // A null or empty string means nothing has been saved yet, so the list is cleared without
        // parsing.
        if (json.isNullOrEmpty()) {
            adapter.setNewData(arrayListOf())
            return
        }
        val list: MutableList<PasswordInfo> =
            Gson().fromJson(json, object : TypeToken<List<PasswordInfo>>() {}.type)
        // Both branches call setNewData, so the only difference is whether the parsed list or a
        // new empty list is handed to the adapter.
        if (list.isNotEmpty()) {
            adapter.setNewData(list)
        } else {
            adapter.setNewData(arrayListOf())
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onItemChildClick(adapter:BaseQuickAdapter<*,*>,view:View,pos:Int) {
        // pos indexes the adapter's current data, which loadPasswords fills with PasswordInfo
        // items.
        val passwordInfo = adapter.data[pos] as PasswordInfo
        when (view.id) {
            // Copies the entry's password as a plain-text clip.
            R.id.xemodv -> {
                ToastUtil.runAfterAd(this) {
                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
                    val clip = android.content.ClipData.newPlainText("Label", passwordInfo.password)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(application,"复制成功", Toast.LENGTH_SHORT).show()
                }
            }
            // Copies the entry's name the same way.
            R.id.fevb -> {
                ToastUtil.runAfterAd(this) {
                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
                    val clip = android.content.ClipData.newPlainText("Label", passwordInfo.name)
                    clipboard.setPrimaryClip(clip)

                    Toast.makeText(application,"复制成功", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.xbl_aldb -> {
                ToastUtil.runAfterAd(this) {
                    ActivityUtils.startForResult(
                        this,
                        WifiPasswordEditActivity::class.java,
                        999,
                        arrayOf(Pair("password_id", passwordInfo.id))
                    )
                }
            }
            R.id.wbdz_afgwb_vkd -> {
                ToastUtil.runAfterAd(this) {
                    // The dialog shows the entry's name, and name!! throws if it is null; only the
                    // dialog's sure callback removes the entry.
                    val confirmDialog = ConfirmDialog(this, passwordInfo.name!!)
                    confirmDialog.setListener(object : ConfirmDialog.OnSureListener {
                        override fun sure() {
                            removePassword(passwordInfo)
                        }
                    })
                    confirmDialog.show()
                }
            }

        }
    }
}
