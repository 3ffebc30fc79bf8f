/*
 * Robolectric tests run MainActivity against StubServer and check the home PowerFragment. Battery
 * broadcasts drive the remaining-time text, the icon, the charging state and the plug counter. The
 * version config served by the stub decides whether the update dialog appears, and home buttons
 * start their screens behind a write-settings permission gate. open() must run before any helper,
 * because main reads the controller; the After hook restores the stub config file that two tests
 * point at temp files.
 */
package com.app.ui.activity

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.obnovo.agreement.WebActivity
import com.obnovo.smfnsmg.MainActivity
import com.obnovo.smfnsmg.adapter.BatteryViewModel
import com.presentation.viewmodel.VersionViewModel
import com.xy.powersave.wishess.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import testutil.waitUntil
import ui.common.util.AgreementUrls
import ui.dialog.core.UpdateDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PowerFragmentTest {
    /**
     * Captured once when the test instance is built, so restore() can put it back after a test
     * swaps the file.
     */
    private val defaultConfig = StubServer.configFile
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    @After
    fun restore() {
        StubServer.configFile = defaultConfig
    }

    private fun open() {
        StubServer.start()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Level is out of a scale of 100 and temperature is in tenths of a degree; idling afterwards
     * lets the receivers and the UI updates run before the caller asserts.
     */
    private fun send(action: String, level: Int = 0, temp: Int = 300) {
        main.application.sendBroadcast(
            Intent(action).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temp)
        )
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    private fun icon() = shadowOf(main.findViewById<ImageView>(R.id.ehkp_kriirnb).drawable).createdFromResId
    private fun plugs() = AgreementUrls.getInt("open_power_charging_count")
    private fun click(id: Int) = main.findViewById<View>(id).performClick()
    /**
     * single() fails unless exactly one PowerFragment is attached.
     */
    private fun charging() = ViewModelProvider(main.supportFragmentManager.fragments.filterIsInstance<PowerFragment>().single())
        .get(BatteryViewModel::class.java).chargingState.value

    @Test
    fun batteryBroadcastsDriveRemainingTimeFullStateIconAndCounter() {
        open()
        // Level 55 while plugged in is expected to need 7 h 30 min, and the first connect sets the
        // plug count to 1.
        send(Intent.ACTION_BATTERY_CHANGED, 55, 357)
        send(Intent.ACTION_POWER_CONNECTED)
        assertEquals("7小时30分钟", text(R.id.odxg_vugzw))
        assertEquals(R.mipmap.mipmapResource190, icon())
        assertEquals(1, plugs())
        assertEquals("35.0", AgreementUrls.getString("battery_temperature"))

        // At 3 percent and disconnected, the estimate drops to 0 h 30 min, charging turns false
        // and the low-level icon shows.
        send(Intent.ACTION_BATTERY_CHANGED, 3)
        send(Intent.ACTION_POWER_DISCONNECTED)
        assertEquals("0小时30分钟", text(R.id.odxg_vugzw))
        assertEquals(false, charging())
        assertEquals(R.mipmap.mipmapResource210, icon())

        // At 100 percent on power the full label replaces the estimate, tayb_bitpdke is hidden,
        // and the second connect raises the count to 2.
        send(Intent.ACTION_BATTERY_CHANGED, 100)
        send(Intent.ACTION_POWER_CONNECTED)
        assertEquals("已充满", text(R.id.odxg_vugzw))
        assertEquals(View.GONE, main.findViewById<View>(R.id.tayb_bitpdke).visibility)
        assertEquals(R.mipmap.mipmapResource102, icon())
        assertEquals(2, plugs())
    }

    @Test
    fun theStickyReadingShowsTheEstimateOnOpening() {
        for ((status, level, estimate) in listOf(Triple(BatteryManager.BATTERY_STATUS_CHARGING, 55, "7小时30分钟"),
                Triple(BatteryManager.BATTERY_STATUS_DISCHARGING, 60, "10小时0分钟"))) {
            // A sticky broadcast sent before open() is handed to a receiver as soon as it
            // registers, so the estimate shows with no further broadcast.
            RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status))
            open()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(estimate, text(R.id.odxg_vugzw))
            assertEquals(status == BatteryManager.BATTERY_STATUS_CHARGING, charging())
        }
    }

    @Test
    fun iconRangesIncludeUpperBoundAndRepeatedPlugCountsOnce() {
        open()
        // 20, 40 and 80 are the top levels of their bands and 81 starts the next band, so the
        // pairs check that the bounds are inclusive.
        for ((level, id) in listOf(20 to R.mipmap.mipmapResource210, 40 to R.mipmap.mipmapResource309,
                80 to R.mipmap.mipmapResource296, 81 to R.mipmap.mipmapResource102)) {
            send(Intent.ACTION_BATTERY_CHANGED, level)
            assertEquals(id, icon())
        }
        // Two connects with no disconnect between them count as one plug.
        send(Intent.ACTION_POWER_CONNECTED)
        send(Intent.ACTION_POWER_CONNECTED)
        assertEquals(1, plugs())
    }

    @Test
    fun newerVersionShowsTheUpdateDialog() {
        val config = File.createTempFile("version", ".json")
        config.writeText("""{"version_message_info":{"status":1,"value":{"versionId":"1.0.1","versionBody":"更新","downloadUrl":"http://x/a.apk","mustUpdate":true}}}""")
        StubServer.configFile = config
        open()
        // The version check finishes asynchronously, so the test polls until the latest dialog is
        // an UpdateDialog.
        waitUntil { ShadowDialog.getLatestDialog() is UpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V1.0.1", dialog.findViewById<TextView>(R.id.update_version).text.toString())
        // mustUpdate true hides the later button.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.update_later).visibility)
    }

    @Test
    fun sameVersionOrOtherStatusShowsNothing() {
        // Status 1 with the same version, and status 0 with a higher version, both show no dialog;
        // waiting on configEvent makes sure the response was handled first.
        for (status in listOf(1, 0)) {
            val config = File.createTempFile("version", ".json")
            val version = if (status == 1) "1.0.0" else "9.0.0"
            config.writeText("""{"version_message_info":{"status":$status,"value":{"versionId":"$version"}}}""")
            StubServer.configFile = config
            open()
            val power = main.supportFragmentManager.fragments.first { it is PowerFragment }
            val vm = ViewModelProvider(power).get(VersionViewModel::class.java)
            waitUntil { vm.configEvent.value != null }
            assertNull(ShadowDialog.getLatestDialog())
        }
    }

    @Test
    fun homeButtonsOpenTheirScreenThroughTheGateAndTheGuideShowsOnce() {
        open()
        val root = main.findViewById<FrameLayout>(R.id.xemidlf)
        // The second child is a guide overlay that removes itself when clicked.
        assertEquals(2, root.childCount)
        root.getChildAt(1).performClick()
        assertEquals(1, root.childCount)

        // The WRITE_SETTINGS app-op mode drives the gate: while it is errored, a button opens the
        // manage-write-settings page before its own screen.
        val appOps = shadowOf(main.getSystemService(AppOpsManager::class.java))
        fun allow(mode: Int) = appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.packageName, mode)
        allow(AppOpsManager.MODE_ERRORED)
        click(R.id.ihwty_qtefn)
        val page = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, page.action)
        // Coming back while still denied shows a toast and starts nothing.
        shadowOf(main).receiveResult(page, Activity.RESULT_CANCELED, null)
        assertEquals("此功能需要开启权限才可使用", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        click(R.id.axjnk)
        // The permission is granted before the result returns, so the gate lets the calendar
        // screen open.
        allow(AppOpsManager.MODE_ALLOWED)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_CANCELED, null)
        assertEquals(ChargeCalendarActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val screens = listOf(R.id.nvex to "com.obnovo.feedback.SettingsActivity", R.id.tcwjup to BatteryCoolingActivity::class.java.name,
            R.id.snjrk_vccr to "com.obnovo.smfnsmg.adapter.CoolingActivity", R.id.cudsj to PasswordListActivity::class.java.name,
            R.id.ihwty_qtefn to BatteryTipsActivity::class.java.name, R.id.axjnk to ChargeCalendarActivity::class.java.name,
            R.id.djeb_sloflib to WebActivity::class.java.name)
        for ((id, screen) in screens) {
            click(id)
            assertEquals(screen, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // Cycling the lifecycle must not bring the guide overlay back.
        controller.pause().stop().restart().start().resume()
        assertEquals(1, root.childCount)
    }
}
