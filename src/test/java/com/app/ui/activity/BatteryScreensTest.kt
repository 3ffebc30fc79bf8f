/*
 * Robolectric tests drive the battery screens (cooling, guide, splash, speed test, tips, status,
 * calendar and charge progress). They check what each screen shows, which screen it starts next
 * and what it writes to the AgreementUrls key-value store. The private helpers wrap the main
 * looper clock, activity setup, reading started intents, view lookups and the activity-scoped
 * BatteryViewModel, so a test can push readings into the view model's LiveData and read the views
 * back at once. Timed flows advance either by idling the paused main looper or, for Rx timers,
 * through a TestScheduler that the After hook removes.
 */
package com.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dweai.mdsnfmsgsgs.CalendarAdapter
import com.events.model.EventMessage
import com.isusg.fmnsmr.CircleProgressView
import com.mojdkajkg.ambdnsg.BatteryEvent
import com.mojdkajkg.ambdnsg.ChargeStateEvent
import com.obnovo.smfnsmg.adapter.BatteryViewModel
import com.obnovo.smfnsmg.adapter.CoolingActivity
import com.xy.powersave.wishess.R
import common.util.core.ChargeRecordStore
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import ui.common.util.AgreementUrls

/**
 * Collects the text of every EventMessage posted while it is registered on EventBus, in posting
 * order, so a test can assert which messages an activity posted.
 */
class EventCatcher {
    val got = mutableListOf<String>()
    @Subscribe fun on(e: EventMessage) { got += e.message }
}

@RunWith(RobolectricTestRunner::class)
class BatteryScreensTest {
    /**
     * Resets RxJavaPlugins after every test so a TestScheduler installed as the computation
     * scheduler cannot leak into the next test.
     */
    @After fun reset() = RxJavaPlugins.reset()

    /**
     * Moves the paused main looper forward by ms and runs every posted task that falls due; with
     * the default 0 it runs only tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * setup() runs create, start, postCreate, resume and visible, so the views exist by the time
     * the test reads them.
     */
    private fun <T : Activity> start(c: Class<T>, i: Intent? = null) = Robolectric.buildActivity(c, i).setup().get()
    /**
     * Pops the next intent the activity started, or null if there is none; each call uses one up,
     * so a second call returns the following intent.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Gets the view model scoped to the activity, which is the instance the activity observes, so
     * setting its LiveData on the main thread updates the views synchronously.
     */
    private fun model(a: Activity) = ViewModelProviders.of(a as androidx.fragment.app.FragmentActivity).get(BatteryViewModel::class.java)
    /**
     * Voltage and temperature are fixed strings; health defaults to 2, which the status test
     * expects to show one label, while 3 shows another.
     */
    private fun reading(p: Int, health: Int = 2) = BatteryEvent().apply { percent = p; batteryHealth = health; batteryVoltage = "4.1V"; batteryTem = "31" }
    /**
     * Gives the R.mipmap id that the ImageView's drawable was loaded from, so icons can be
     * compared by resource id.
     */
    private fun imageOf(a: Activity, id: Int) = shadowOf(a.findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * The animation view shows first; after 5.1 s the done view replaces it, and
     * start_cooling_time must hold a timestamp from the last minute.
     */
    @Test fun coolingCountsDownThenStoresTheTime() {
        val a = start(CoolingActivity::class.java)
        assertTrue(a.shown(R.id.zzfaq_vxfbqeb)); assertFalse(a.shown(R.id.lbph))
        idle(5100)
        assertTrue(a.shown(R.id.lbph)); assertFalse(a.shown(R.id.zzfaq_vxfbqeb))
        assertTrue(System.currentTimeMillis() - AgreementUrls.getLong("start_cooling_time") < 60_000)
    }

    /**
     * The stored start time gates the animation: 29 minutes ago falls inside the 30-minute window
     * so the done view shows at once, while 31 minutes ago falls outside it and the animation runs
     * again.
     */
    @Test fun coolingWithin30MinutesShowsDoneAtOnce_after30RunsAgain() {
        AgreementUrls.put("start_cooling_time", System.currentTimeMillis() - 29 * 60_000L)
        assertTrue(start(CoolingActivity::class.java).shown(R.id.lbph))
        AgreementUrls.put("start_cooling_time", System.currentTimeMillis() - 31 * 60_000L)
        assertTrue(start(CoolingActivity::class.java).shown(R.id.zzfaq_vxfbqeb))
    }

    @Test fun batteryCoolingOpensGuideAfter4s_backStopsIt() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val a = start(BatteryCoolingActivity::class.java)
        // At 3 s nothing has started; idle() then runs whatever the scheduler posted to the main
        // looper.
        clock.advanceTimeBy(3, TimeUnit.SECONDS); idle()
        assertNull(next(a))
        // The fourth second passes the delay, so GuideActivity starts and the cooling screen
        // finishes.
        clock.advanceTimeBy(1, TimeUnit.SECONDS); idle()
        assertEquals(GuideActivity::class.java.name, next(a).component!!.className)
        assertTrue(a.isFinishing)

        // The second instance shares the same clock; back before the delay must cancel the pending
        // start, so no intent appears even 5 s later.
        val b = start(BatteryCoolingActivity::class.java)
        b.onBackPressed()
        clock.advanceTimeBy(5, TimeUnit.SECONDS); idle()
        assertNull(next(b))
    }

    @Test fun guideSetsFlagsAndCloses() {
        val a = start(GuideActivity::class.java)
        // Opening the guide is expected to set all three first-run flags to true.
        assertTrue(listOf("isFirst", "isFirst1", "isFirst3").all { AgreementUrls.getBoolean(it) })
        a.findViewById<View>(R.id.ivClose).performClick()
        assertTrue(a.isFinishing)
    }

    @Test fun splashRunsItsContentThenOpensResult11WithCountdown() {
        // The catcher is registered only around setup, so it holds exactly the messages posted
        // during startup.
        val catcher = EventCatcher().also { EventBus.getDefault().register(it) }
        val a = start(SplashActivity::class.java)
        EventBus.getDefault().unregister(catcher)
        assertTrue(AgreementUrls.getLong("cooling_time") > 0)
        assertEquals(listOf("notifi"), catcher.got)
        assertEquals("手机降温中", (a.findViewById<android.view.ViewGroup>(R.id.wnvfr).getChildAt(0) as TextView).text)
        // The countdown leaves no intent at 4 s; after another 1.1 s (5.1 s in total) the result
        // intent carries from_statu 11.
        idle(4000); assertNull(next(a))
        idle(1100)
        val intent = next(a)
        assertEquals(11, intent.getIntExtra("from_statu", 0))
        assertTrue(a.isFinishing)

        // The captured intent is replayed into the result screen; its hint counts down one second
        // per second, so 60 s becomes 50 s after 10 s of idling.
        val r = start(CoolingResultActivity::class.java, intent)
        assertEquals("手机降温完成", r.text(R.id.resultTitleLabel))
        assertEquals("60s后达到最佳效果", r.text(R.id.resultPoint))
        idle(10_000)
        assertEquals("50s后达到最佳效果", r.text(R.id.resultPoint))
        // from_statu 2 selects a different title, so the result screen branches on that extra.
        val clean = start(CoolingResultActivity::class.java, Intent().putExtra("from_statu", 2))
        assertEquals("清理垃圾完成", clean.text(R.id.resultTitleLabel))
    }

    @Test fun speedTestOpensResultAfter2sAndStoresSpeed() {
        val a = start(SpeedTestSplashActivity::class.java)
        // The stored speed must fall in 15..24, and the result screen starts with from_statu 2
        // only after about 2 s.
        assertTrue(AgreementUrls.getInt("net_speed") in 15..24)
        assertNull(next(a))
        idle(2100)
        assertEquals(2, next(a).getIntExtra("from_statu", 0))
        assertTrue(a.isFinishing)
    }

    @Test fun speedTestWithin5MinutesGoesToResultAtOnce() {
        // speed_time 4 minutes ago is inside the 5-minute window, so the splash goes straight to
        // the result screen during setup.
        AgreementUrls.put("speed_time", System.currentTimeMillis() - 4 * 60_000L)
        val a = start(SpeedTestSplashActivity::class.java)
        assertEquals(CoolingResultActivity::class.java.name, next(a).component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test fun tipsOpenStatusWhichShowsTheReadings() {
        val tips = start(BatteryTipsActivity::class.java)
        tips.findViewById<View>(R.id.koappag).performClick()
        assertEquals(BatteryStatusActivity::class.java.name, next(tips).component!!.className)
        assertTrue(tips.isFinishing)

        // The plug counter is seeded to 3 so its label can be checked as "3次".
        AgreementUrls.put("open_power_charging_count", 3L)
        val a = start(BatteryStatusActivity::class.java)
        // CURRENT_NOW is reported in microamperes and is negative here; the expected "450mA" means
        // the screen shows the magnitude divided by 1000.
        shadowOf(a.getSystemService(BatteryManager::class.java)).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -450_000)
        model(a).batteryInfo.value = reading(80)
        model(a).chargeStateEvent.value = ChargeStateEvent(true)
        assertEquals("正在充电：80%", a.text(R.id.wwdgiq))
        assertEquals("优秀", a.text(R.id.fayk))
        assertEquals(listOf("3次", "4.1V", "31°C", "450mA"), listOf(R.id.spwjzv, R.id.ijlmstq, R.id.ufvdpl, R.id.wkpt).map { a.text(it) })
        assertEquals(R.mipmap.icon_battery, imageOf(a, R.id.grhkn))
        // Health 3 while discharging changes the health label and the charge prefix, and swaps the
        // icon for the warning image.
        model(a).batteryInfo.value = reading(79, health = 3)
        model(a).chargeStateEvent.value = ChargeStateEvent(false)
        assertEquals("较差", a.text(R.id.bnem))
        assertEquals("正在放电：79%", a.text(R.id.wwdgiq))
        assertEquals(R.mipmap.icon_warn, imageOf(a, R.id.grhkn))
    }

    @Test fun calendarShowsTheMonthAndChargeText() {
        // A 50 percent record for now gives the calendar exactly one charged day this month.
        ChargeRecordStore.savePercent(System.currentTimeMillis(), 50)
        val a = start(ChargeCalendarActivity::class.java)
        val cal = Calendar.getInstance()
        // The data is a flat month grid with leading -1 cells up to the weekday of the 1st; if the
        // 1st is a Wednesday, DAY_OF_WEEK is 4, so day 1 sits at index 3 after three -1 cells.
        val days = (a.findViewById<RecyclerView>(R.id.vtgern_yqtybee).adapter as CalendarAdapter).data
        cal[Calendar.DAY_OF_MONTH] = 1
        assertEquals(cal[Calendar.DAY_OF_WEEK] - 1, days.indexOf(1))
        assertTrue(days.take(days.indexOf(1)).all { it == -1 })
        assertEquals(cal.getActualMaximum(Calendar.DAY_OF_MONTH), days.last())
        assertEquals("${cal[Calendar.MONTH] + 1}月健康充电1天", a.text(R.id.vaembku_ctcbfi))
        val today = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        // Measuring and laying out by hand creates view holders, so each cell's background can be
        // inspected.
        val grid = a.findViewById<RecyclerView>(R.id.vtgern_yqtybee).apply { measure(1080, 4000); layout(0, 0, 1080, 4000) }
        // A day counts as marked when its cell background is a ColorDrawable with non-zero alpha;
        // only today should match.
        val marked = days.filter { (grid.findViewHolderForAdapterPosition(days.indexOf(it))!!.itemView.background as? ColorDrawable)?.alpha ?: 0 > 0 }
        assertEquals(listOf(today), marked)
        // At 97 percent and charging, the estimate is expected to be 0 hours 30 minutes.
        model(a).batteryInfo.value = reading(97)
        model(a).chargeStateEvent.value = ChargeStateEvent(true)
        assertEquals("97%", a.text(R.id.wwdgiq))
        assertEquals("预计需要0小时30分钟充满", a.text(R.id.gexse_biivoom))
    }

    @Test fun chargeProgressShowsReadingsAndClosesWith401OnUnplug() {
        val a = start(ChargeProgressActivity::class.java)
        // Opening the screen records one plug.
        assertEquals(1L, AgreementUrls.getLong("open_power_charging_count"))
        // At 70 percent the text, the circle value and the phone image follow the reading, the
        // remaining time reads 5 hours 0 minutes, and one charge day is stored.
        model(a).batteryInfo.value = reading(70)
        assertEquals("70%", a.text(R.id.wkpt))
        assertEquals(70f, a.findViewById<CircleProgressView>(R.id.wkal).value)
        assertEquals(R.mipmap.phno_luxury, imageOf(a, R.id.ipdkbre))
        assertEquals("5小时0分钟", a.text(R.id.gjzh))
        assertEquals(1, ChargeRecordStore.getDays().size)
        model(a).batteryInfo.value = reading(100)
        assertEquals("已充满", a.text(R.id.ljmfpoy)); assertFalse(a.shown(R.id.gjzh))
        // Unplugging closes the screen with result code 401.
        model(a).chargeStateEvent.value = ChargeStateEvent(false)
        assertTrue(a.isFinishing)
        assertEquals(401, shadowOf(a).resultCode)
    }

    @Test fun chargeProgressCloseButtonAndBackGive401() {
        val a = start(ChargeProgressActivity::class.java)
        a.findViewById<View>(R.id.vsntb_xobwdp).performClick()
        assertEquals(401, shadowOf(a).resultCode)
        val b = start(ChargeProgressActivity::class.java)
        b.onBackPressed()
        assertEquals(401, shadowOf(b).resultCode)
        // Both openings count as plugs, so the counter ends at 2.
        assertEquals(2L, AgreementUrls.getLong("open_power_charging_count"))
    }
}
