/*
 * Drives a battery screen. On start it fetches a remote config entry, parses it as VersionInfo and
 * shows an UpdateDialog when VersionUtils.needUpdate compares the installed and remote version
 * names and asks for one. Battery and charger events from BatteryViewModel go to
 * handlePercentChanged and handleConnectionChanged, which share the charging and batteryPercent
 * fields and both end in updateChargeView, so the remaining-time text follows the latest of either
 * event. Taps bound through ClickBinder open other activities wrapped in requestPermission, whose
 * stored action onActivityResult runs once the app may write system settings. onResume shows a
 * guide while the isFirst1 flag, set in initView, is true.
 */
package com.app.ui.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.obnovo.smfnsmg.adapter.CoolingActivity
import com.app.main.base.BaseVmFragment
import com.obnovo.feedback.SettingsActivity
import com.core.app.AppGlobals
import com.mojdkajkg.ambdnsg.BatteryEvent
import com.mojdkajkg.ambdnsg.ChargeStateEvent
import com.client.model.ConfigEvent
import com.client.model.ConfigRequest
import com.data.model.VersionInfo
import com.google.gson.Gson
import com.obnovo.smfnsmg.adapter.BatteryViewModel
import com.presentation.viewmodel.VersionViewModel
import com.xy.powersave.wishess.R
import org.koin.androidx.viewmodel.ext.android.getViewModel
import ui.battery.record.TempRecorder
import ui.dialog.core.UpdateDialog
import ui.permission.helper.PermissionHelper
import ui.common.util.AppInfoUtils
import ui.util.tools.BatteryRecorder
import core.util.common.ChannelUtils
import ui.common.util.ClickBinder
import ui.common.util.AgreementUrls
import ui.common.util.StatusBarHelper
import ui.common.util.StringUtils
import ui.common.util.ToastUtil
import ui.utils.core.VersionUtils
import com.obnovo.agreement.WebActivity
import kotlin.math.abs

class PowerFragment : BaseVmFragment<VersionViewModel>() {

    /**
     * Holds the last action given to requestPermission so onActivityResult can run it later; a
     * newer tap replaces an older pending action.
     */
    private var mPermissionCallback: (() -> Unit)? = null
    private var mUpdateDialog: UpdateDialog? = null


    override fun setLayoutResId(): Int {
        return R.layout.fragment_power
    }



    override fun createViewModel(): VersionViewModel {
        return getViewModel(VersionViewModel::class, null, null)
    }

    /**
     * Each config emission goes to handleConfigChanged, which may show an update dialog.
     */
    override fun observeConfig() {
        viewModel().configEvent.observe(this) {
            handleConfigChanged(it)
        }
    }

    /**
     * Asks for the version_message_info key, tagged with the channel name from ChannelUtils and a
     * fixed app source; the answer arrives through observeConfig.
     */
    override fun initData() {
        var request = ConfigRequest()
        request.configKey ="version_message_info"
        request.channelName =ChannelUtils.getChannelName(requireActivity())
        request.appSource = "rysdw"
        viewModel().requestConfig(request)
    }

    private fun handleConfigChanged(event: ConfigEvent?) {
        // Requires a non-null event, and the config value is parsed as JSON into VersionInfo
        // before the status is checked.
        val info: VersionInfo? = (Gson().fromJson(event!!.configValue, VersionInfo::class.java))
        // The dialog is considered only when status equals 1 and the parsed info carries a
        // versionId; any other event is ignored.
        if (event.status == 1&& info!=null&& info.versionId!=null) {
            val local = AppInfoUtils.getVersionName()
            val remote = info.versionId
            if (VersionUtils.needUpdate(local,remote)){
                mUpdateDialog = UpdateDialog(requireActivity(),info.versionId,info.versionBody,info.downloadUrl,info.mustUpdate)
                (mUpdateDialog as UpdateDialog).show()
            }
        }
    }


    override fun initView() {
        // Sets the flag that onResume reads, clears and then uses to decide whether to show the
        // guide.
        AgreementUrls.put("isFirst1", true)
        val activity = requireActivity()
        StatusBarHelper.padTop(activity,requireView().findViewById<LinearLayout>(R.id.jhcsjbc_ktjxf))
        StatusBarHelper.setLightStatusBar(activity, true)

        // Both observers use this fragment as lifecycle owner. Each battery emission updates the
        // icon, the estimate and the record, and each charger emission updates the charging flag
        // and the estimate.
        val batteryViewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        batteryViewModel.chargeState().observe(this,
            Observer<ChargeStateEvent> {
                handleConnectionChanged(
                    it
                )
            })
        batteryViewModel.batteryState().observe(this,
            Observer<BatteryEvent> { handlePercentChanged(it) })

       ClickBinder.bind(requireView().findViewById<ImageView>(R.id.nvex), ClickBinder.OnEventClickListener {
            // The activity start is passed as the action, both to PermissionHelper and into the
            // field that onActivityResult reads.
            requestPermission {
                startActivity(Intent(requireActivity(), SettingsActivity::class.java))  }
        })


        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.tcwjup), ClickBinder.OnEventClickListener {
            requestPermission {
                startActivity(Intent(requireActivity(), BatteryCoolingActivity::class.java)) }
        })


        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.snjrk_vccr), ClickBinder.OnEventClickListener {
            requestPermission {
                startActivity(Intent(requireActivity(), CoolingActivity::class.java)) }
        })

        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.cudsj), ClickBinder.OnEventClickListener {
            requestPermission {
                startActivity(Intent(requireActivity(), PasswordListActivity ::class.java)) }
        })


        // ORs the underline flag into the existing paint flags, so flags already set are kept.
        requireView().findViewById<TextView>(R.id.djeb_sloflib).paint.apply { flags = flags or Paint.UNDERLINE_TEXT_FLAG }

        // Opens an in-app web page with a fixed address and title; unlike the other taps, this one
        // does not go through requestPermission.
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.djeb_sloflib), ClickBinder.OnEventClickListener {
            WebActivity.open(requireActivity(),"https://beian.miit.gov.cn/#/Integrated/recordQuery", "ICP/IP地址/域名信息备案管理系统")
        })

        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.ihwty_qtefn), ClickBinder.OnEventClickListener {
            requestPermission { startActivity(Intent(requireActivity(), BatteryTipsActivity::class.java)) }
        })


        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.axjnk), ClickBinder.OnEventClickListener {
            requestPermission {
                startActivity(Intent(requireActivity(), ChargeCalendarActivity::class.java))
            }
        })
    }


    /**
     * batteryPercent must be set first, because updateBatteryInfo picks the icon from the field,
     * not from the event.
     */
    private fun handlePercentChanged(event: BatteryEvent) {
        batteryPercent = event.percent
        updateBatteryInfo(event)
        // The estimate follows each new percent, also when the charger state stays the same.
        updateChargeView(charging)
        // Each event is recorded with the current wall-clock time in milliseconds.
        BatteryRecorder.record(System.currentTimeMillis(), event.percent)
    }


    /**
     * Starts false, so the first connected event counts as a change of state.
     */
    private var charging: Boolean = false
    /**
     * -1 means no battery event has arrived yet; updateChargeView returns early until a percent
     * arrives.
     */
    private var batteryPercent: Int = -1

    /**
     * Splits fractional hours into whole hours and truncated minutes: 6.6667 gives 6 and 39, shown
     * as 6小时39分钟; abs drops the sign of both parts.
     */
    fun formatHours(value: Float): String {
        val hours = value.toInt()
        val min = ((value - hours) * 60).toInt()
        return "${abs(hours)}小时${abs(min)}分钟"
    }

    private fun handleConnectionChanged(event: ChargeStateEvent) {
        // The counter rises only when the state flips to connected, so repeated connected events
        // add nothing.
        if (charging != event.isConnected) {
            charging = event.isConnected
            if (charging) {
                val count = AgreementUrls.getInt("open_power_charging_count")
                AgreementUrls.put("open_power_charging_count", count + 1)
            }
        }
        // Passes the event's value, which equals charging after the block above.
        updateChargeView(event.isConnected)
    }

    fun updateChargeView(connected: Boolean) {
        if (batteryPercent == -1) {
            return
        }
        // On API levels below LOLLIPOP the views are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (connected) {
                // At 100 percent, both the charging and the discharging branch show the full text
                // and hide the two side views.
                if (batteryPercent == 100) {
                    requireView().findViewById<TextView>(R.id.sewiiwl_rsgkon).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.odxg_vugzw).text = "已充满"
                    requireView().findViewById<TextView>(R.id.tayb_bitpdke).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.sewiiwl_rsgkon).visibility = View.VISIBLE
                    // Allows ten minutes per missing percent: at 40 percent, 60 * 10 / 60 gives
                    // 10.0 hours, shown as 10小时0分钟.
                    val remainValue = (100 - batteryPercent) * 10f / 60
                    requireView().findViewById<TextView>(R.id.odxg_vugzw).text = formatHours(remainValue)
                    requireView().findViewById<TextView>(R.id.tayb_bitpdke).visibility = View.VISIBLE
                }
            } else {
                if (batteryPercent == 100) {
                    requireView().findViewById<TextView>(R.id.sewiiwl_rsgkon).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.odxg_vugzw).text = "已充满"
                    requireView().findViewById<TextView>(R.id.tayb_bitpdke).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.sewiiwl_rsgkon).visibility = View.VISIBLE
                    // Counts the remaining percent at the same rate: at 40 percent, 40 * 10 / 60
                    // is about 6.667 hours, shown as 6小时39分钟.
                    val remainValue = batteryPercent * 10f / 60
                    requireView().findViewById<TextView>(R.id.odxg_vugzw).text = formatHours(remainValue)
                    requireView().findViewById<TextView>(R.id.tayb_bitpdke).visibility = View.VISIBLE
                }
            }
        }
    }

    fun updateBatteryInfo(event: BatteryEvent) {
        if (!StringUtils.isEmpty(event.batteryTem)) {
            TempRecorder.getInstance().record(event.batteryTem!!.toDouble())
        }

        // The icon changes above 20, 40, 60 and 80 percent, and every percent from 0 to 20 uses
        // one image. A negative percent matches no branch and leaves the icon as it was.
        if (batteryPercent >= 0 && batteryPercent <= 10) {
            requireView().findViewById<ImageView>(R.id.ehkp_kriirnb).setImageResource(R.mipmap.mipmapResource210)
        } else if (batteryPercent > 10 && batteryPercent <= 20) {
            requireView().findViewById<ImageView>(R.id.ehkp_kriirnb).setImageResource(R.mipmap.mipmapResource210)
        } else if (batteryPercent > 20 && batteryPercent <= 40) {
            requireView().findViewById<ImageView>(R.id.ehkp_kriirnb).setImageResource(R.mipmap.mipmapResource309)
        } else if (batteryPercent > 40 && batteryPercent <= 60) {
            requireView().findViewById<ImageView>(R.id.ehkp_kriirnb).setImageResource(R.mipmap.mipmapResource190)
        } else if (batteryPercent > 60 && batteryPercent <= 80) {
            requireView().findViewById<ImageView>(R.id.ehkp_kriirnb).setImageResource(R.mipmap.mipmapResource296)

        } else if (batteryPercent > 80) {
           requireView().findViewById<ImageView>(R.id.ehkp_kriirnb).setImageResource(R.mipmap.mipmapResource102)
        }

    }

    /** Keeps [action] for the answer of the system page, which this fragment starts. */
    private fun requestPermission(action: () -> Unit) {
        // Only the latest action is kept, so after two taps before a result, only the second can
        // run from onActivityResult.
        mPermissionCallback = action
        PermissionHelper.requestPermission(this, action)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 999 is handled here; other results just pass to the superclass.
        if (requestCode == 999) {
            // The stored action runs only when writing system settings is allowed at result time.
            // Otherwise a toast is shown, and the action stays stored.
            if (Settings.System.canWrite(AppGlobals.context)) {
                mPermissionCallback?.invoke()
            } else {
             ToastUtil.showToast("此功能需要开启权限才可使用")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //判断是否第一次进来
        if (AgreementUrls.getBoolean("isFirst1")) {
            // The flag is cleared before the guide is shown, so later resumes do not show it again
            // until initView sets it once more.
            AgreementUrls.put("isFirst1", false)
            PermissionHelper.showGuide(requireActivity(), requireView().findViewById<FrameLayout>(R.id.xemidlf), 1, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
