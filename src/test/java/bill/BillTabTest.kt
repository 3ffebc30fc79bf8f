/*
 * Hosts the bill statistics tab under Robolectric and checks both of its sources: bills cached in
 * TagCache while logged out or offline, and the server's month once logged in, served by the local
 * stub server. login stores a token for the given device id and sets is_login. Bills are created
 * through the raw service and counted back with getMonthBill, so the tab sees them on its own
 * loads. Server answers arrive after the calls that cause them, so tests poll with waitUntil for
 * the view state a finished load leaves.
 */
package bill

import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.tag.ui.dialog.TagCache
import com.daltavo.app.activity.BillDetailActivity
import com.daltavo.app.activity.BillStatisticsFragment
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillBean
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillChangedEvent
import com.github.mikephil.charting.charts.LineChart
import com.shawnlin.numberpicker.NumberPicker
import com.xy.powersave.wishess.R
import common.net.util.ServiceBuilder
import testutil.click
import testutil.dialog
import testutil.host
import testutil.idle
import testutil.row
import testutil.toast
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stub.server.StubServer
import testutil.waitUntil
import ui.common.util.AgreementUrls
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BillTabTest {
    private val api get() = ServiceBuilder(2).create()
    /**
     * The current month as yyyy-MM. bill() places two-character days in it, and the logged-out tab
     * shows those bills, so the tab opens on this month.
     */
    private val month = SimpleDateFormat("yyyy-MM").format(Date())
    private val tabs = mutableListOf<Fragment>()

    @Before
    fun start() {
        StubServer.start()
    }

    @After
    fun closeTabs() = tabs.forEach { it.parentFragmentManager.beginTransaction().remove(it).commitNow() }

    private fun login(device: String) = runBlocking {
        // Each test logs in with its own device id, and the server counts it checks cover only its
        // own bills.
        AgreementUrls.put("login_token", api.getToken(mapOf("reqimei" to device), device).data!!.token)
        AgreementUrls.put("is_login", true)
    }

    /**
     * A day longer than two characters is a full date used as it is, so "01" becomes this month's
     * first while "2023-05-03" stays. billType defaults to 2; the 工资 bills pass 1 and are totalled
     * apart from the rest, as the income total shows.
     */
    private fun bill(name: String, amount: String, day: String, type: Int = 2) =
        BillBean(billName = name, billAmount = amount, billDate = if (day.length > 2) day else "$month-$day", billType = type)

    /**
     * Goes straight to the server, so a hosted tab sees these bills on its next load.
     */
    private fun create(vararg bills: BillBean) = runBlocking { bills.forEach { api.createBill(it) } }

    /**
     * Counts this month's bills on the server by summing the entries of every day.
     */
    private fun serverBills() = runBlocking { api.getMonthBill(month, 1).data!!.dailyBillDetailList!!.sumOf { it.userAccountBooks!!.size } }

    private fun tab() = BillStatisticsFragment().also { host(it); tabs.add(it) }

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun Fragment.rows() = requireView().findViewById<RecyclerView>(R.id.xvfjboe)

    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    /**
     * Clears the active network, so the tab takes its offline path.
     */
    private fun offline() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        .setActiveNetworkInfo(null)

    /** Touches the chart at its first point. */
    private fun LineChart.touch(action: Int) = dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
        SystemClock.uptimeMillis(), action, getHighlightByTouchPoint(0f, 0f)!!.xPx, 10f, 0))

    /** Waits for the last step of the server load, the income statistics. */
    private fun BillStatisticsFragment.loaded() = waitUntil { incomeDataList!!.isNotEmpty() }

    @Test
    fun loggedOutShowsTheCachedMonthFiveRowsAtFirst() {
        // Four bills on two days make six rows, one header per day plus one row per bill; the list
        // shows five until it is expanded.
        listOf("01" to "10", "01" to "20", "02" to "5", "02" to "7").forEach { TagCache.saveBill(bill("餐饮", it.second, it.first), null) }
        val tab = tab()
        assertEquals(5, tab.rows().adapter!!.itemCount)
        // The button toggles between all rows and the first five, and reads 收起全部 while expanded.
        tab.click(R.id.ythdrkx_yknbraw)
        assertEquals(6, tab.rows().adapter!!.itemCount)
        assertEquals("收起全部", tab.text(R.id.ythdrkx_yknbraw))
        tab.click(R.id.ythdrkx_yknbraw)
        assertEquals(5, tab.rows().adapter!!.itemCount)
        // Logged out, the three totals stay 0.00 even with cached bills, and uukkdc_qrpzf is
        // shown.
        assertEquals(listOf("0.00", "0.00", "0.00"), listOf(R.id.ljzfvw_ubkasqy, R.id.kckle_lkcxp, R.id.hpzkqlz_qvlount).map { tab.text(it) })
        assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.uukkdc_qrpzf).visibility)
    }

    @Test
    fun loggedInLoadsMonthStatisticsAndSwitchesType() {
        login("dev-month")
        // Expenses 30 + 10 = 40 and income 100 give the totals 40.00 and 100.00, and 100 − 40 =
        // 60.00 for the third.
        create(bill("餐饮", "30", "01"), bill("交通", "10", "02"), bill("工资", "100", "02", 1))
        val tab = tab()
        waitUntil { tab.text(R.id.kckle_lkcxp) == "100.00" }
        assertEquals("40.00", tab.text(R.id.ljzfvw_ubkasqy))
        assertEquals("60.00", tab.text(R.id.hpzkqlz_qvlount))
        // Three bills on two days make five rows, exactly the collapsed limit.
        assertEquals(5, tab.rows().adapter!!.itemCount)
        val types = tab.requireView().findViewById<RecyclerView>(R.id.mstlp_xwcierb)
        // Shares are of the expense total: 30 out of 40 is 75.00%, and the pie has one entry per
        // expense type.
        assertEquals("75.00%", types.row(0).findViewById<TextView>(R.id.bill_amount_share).text.toString())
        assertEquals(2, tab.pieEntries())
        // After tkii the type list holds only the 工资 bill.
        tab.click(R.id.tkii)
        assertEquals("工资", types.row(0).findViewById<TextView>(R.id.bill_amount_name).text.toString())
        assertEquals(1, types.adapter!!.itemCount)
        // A bill created after the load is picked up by the refresh, giving 40 + 5 = 45.00.
        create(bill("购物", "5", "03"))
        tab.requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.gulhmy_ysaa).autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil { tab.text(R.id.ljzfvw_ubkasqy) == "45.00" }
    }

    private fun Fragment.pieEntries() =
        requireView().findViewById<com.github.mikephil.charting.charts.PieChart>(R.id.qsuxm_eppj).data!!.dataSet.entries.size

    @Test
    fun periodPickersReloadTheStatistics() {
        login("dev-period")
        // One bill in May and one in July 2023, so month, year and range select 8, then 8 + 2 =
        // 10, then 2.
        create(bill("餐饮", "8", "2023-05-03"), bill("交通", "2", "2023-07-09"))
        val tab = tab()
        tab.loaded()
        tab.click(R.id.gexse_biivoom)
        val picker = dialog()
        // Plain assignment is enough here, since the confirm click reads the wheel values.
        picker.findViewById<NumberPicker>(R.id.giir).value = 2023
        picker.findViewById<NumberPicker>(R.id.qansgi).value = 5
        picker.click(R.id.hyybpiq_oihyrj)
        assertEquals("2023年5月", tab.text(R.id.gexse_biivoom))
        waitUntil { tab.text(R.id.ljzfvw_ubkasqy) == "8.00" }
        // nkna_tqgs switches to the whole year and relabels it without a month.
        tab.click(R.id.nkna_tqgs)
        assertEquals("2023年", tab.text(R.id.gexse_biivoom))
        waitUntil { tab.text(R.id.ljzfvw_ubkasqy) == "10.00" }
        tab.click(R.id.yurv)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        val range = dialog()
        // DatePicker months start at 0, so 6 is July and the range runs from July 1 to 31, shown
        // as the start and end dates joined by a dash.
        range.findViewById<DatePicker>(R.id.range_start).updateDate(2023, 6, 1)
        range.findViewById<DatePicker>(R.id.range_end).updateDate(2023, 6, 31)
        range.click(R.id.range_ok)
        assertEquals("2023-07-01-2023-07-31", tab.text(R.id.gexse_biivoom))
        waitUntil { tab.text(R.id.ljzfvw_ubkasqy) == "2.00" }
    }

    @Test
    fun chartTapShowsTheLargestBillForTwoSecondsLongPressKeepsIt() {
        login("dev-chart")
        // Two bills on day 1: the popup names the larger one, 交通 at 50, and shows the day's sum of
        // 30 + 50 = 80.00.
        create(bill("餐饮", "30", "01"), bill("交通", "50", "01"))
        val tab = tab()
        tab.loaded()
        val chart = tab.requireView().findViewById<LineChart>(R.id.ztkd)
        // Down then up is a tap. The popup hides after two seconds, hence the 2.1 s of looper time
        // below.
        chart.touch(MotionEvent.ACTION_DOWN)
        chart.touch(MotionEvent.ACTION_UP)
        waitUntil { tab.hintPopup?.isShowing == true }
        val hint = tab.hintPopup!!.contentView
        assertEquals("交通", hint.findViewById<TextView>(R.id.bill_hint_name).text.toString())
        assertEquals("80.00", hint.findViewById<TextView>(R.id.bill_hint_amount).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertFalse(tab.hintPopup!!.isShowing)
        // Holding past the long-press timeout keeps the popup up beyond the two seconds, and the
        // next touch down hides it.
        chart.touch(MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        waitUntil { tab.hintPopup?.isShowing == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertTrue(tab.hintPopup!!.isShowing)
        chart.touch(MotionEvent.ACTION_DOWN)
        assertFalse(tab.hintPopup!!.isShowing)
    }

    @Test
    fun billRowOpensDetailWhoseDeleteRemovesItOnTheServer() {
        login("dev-detail")
        // One bill gives two rows, with the day header first and the bill at position 1.
        create(BillBean(billName = "餐饮", billAmount = "30", billDate = "$month-01", tagName = "午饭", remarks = "同事"))
        val tab = tab()
        waitUntil { tab.rows().adapter!!.itemCount == 2 }
        tab.rows().row(1).performClick()
        // The row starts the detail screen for a result, and its intent is replayed into a real
        // detail activity built here.
        val intent = shadowOf(tab.requireActivity()).nextStartedActivityForResult.intent
        val detail = Robolectric.buildActivity(BillDetailActivity::class.java, intent).setup()
        val screen = detail.get()
        assertEquals(listOf("30", "餐饮", "$month-01", "午饭", "同事"),
            listOf(R.id.rfdgg, R.id.bxqn_srem, R.id.gexse_biivoom, R.id.vjuur_pqsx, R.id.tjfaiow_jnksfgt).map { screen.findViewById<TextView>(it).text.toString() })
        screen.findViewById<View>(R.id.wvgdrx_oaczm).performClick()
        // Deleting asks for confirmation; the positive button deletes the bill on the server and
        // finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(0, serverBills())
        // The tab, still hosted, then shows rqtsbol_tupjpta for the emptied month.
        waitUntil { tab.requireView().findViewById<View>(R.id.rqtsbol_tupjpta).visibility == View.VISIBLE }
        // Destroyed by hand, because closeTabs removes only the hosted tabs.
        detail.destroy()
    }

    @Test
    fun rowDeleteRemovesTheBillAndDayButtonReloads() {
        login("dev-delete")
        create(bill("餐饮", "30", "01"), bill("交通", "10", "02"))
        val tab = tab()
        // Days run newest first, so row 1 is 交通 on day 02. Deleting it drops that day's header
        // too, which leaves day 01's two rows.
        waitUntil { tab.rows().adapter!!.itemCount == 4 }
        tab.rows().click(1, R.id.pvlgm)
        waitUntil { tab.rows().adapter!!.itemCount == 2 }
        assertEquals(1, serverBills())
        create(bill("购物", "5", "01"))
        // The new day-01 bill is picked up when lvamrtlw on row 0, day 01's header, reloads,
        // giving three rows.
        tab.rows().click(0, R.id.lvamrtlw)
        waitUntil { tab.rows().adapter!!.itemCount == 3 }
    }

    @Test
    fun afterLoginTheCachedBillsAreUploadedAndTheMonthReloads() {
        TagCache.saveBill(bill("餐饮", "12", "01"), null)
        TagCache.saveBill(bill("工资", "50", "02", 1), null)
        val tab = tab()
        assertEquals(4, tab.rows().adapter!!.itemCount)
        login("dev-upload")
        // After login the event makes the tab upload the cache, empty it and load the server
        // month. The result is two server bills, income 50.00 and expenses 12.00.
        EventBus.getDefault().post(BillChangedEvent(1))
        waitUntil { tab.text(R.id.kckle_lkcxp) == "50.00" }
        assertEquals(2, serverBills())
        assertEquals("12.00", tab.text(R.id.ljzfvw_ubkasqy))
        assertEquals(0, TagCache.getBillItems()!!.size)
    }

    @Test
    fun signingInWithNothingCachedLoadsTheServerMonth() {
        // Opened before login with an empty cache, so the event alone brings in the server bill.
        val tab = tab()
        login("dev-signin")
        create(bill("餐饮", "8", "01"))
        EventBus.getDefault().post(BillChangedEvent(1))
        waitUntil { tab.text(R.id.ljzfvw_ubkasqy) == "8.00" }
    }

    @Test
    fun offlineDeletesLowerTheCachedTotals() {
        // Rows run header 02, 交通, header 01, then day 01's bills. Deleting row 3 drops the total
        // from 35 to 15, so it was the 20 bill.
        listOf("10", "20").forEach { TagCache.saveBill(bill("餐饮", it, "01"), null) }
        TagCache.saveBill(bill("交通", "5", "02"), null)
        offline()
        val tab = tab()
        tab.rows().click(3, R.id.pvlgm)
        // The first cached item holds the month, with its days in dailyBillDetailList and day 02
        // first.
        val day = TagCache.getBillItems()!![0].jzHomeBillBean!!
        assertEquals("15.00", day.totalExpenditureAmount)
        assertEquals(4, tab.rows().adapter!!.itemCount)
        // Hand-built extras open the detail screen for the 交通 bill of day 02.
        val intent = Intent(tab.requireContext(), BillDetailActivity::class.java).putExtra("billId", day.dailyBillDetailList!![0].userAccountBooks!![0].id)
            .putExtra("dailyBillId", day.dailyBillDetailList!![0].id).putExtra("billTypeName", "支出").putExtra("billAmount", "5")
            .putExtra("billName", "交通").putExtra("chooseMonth", month)
        val detail = Robolectric.buildActivity(BillDetailActivity::class.java, intent).setup()
        detail.get().findViewById<View>(R.id.wvgdrx_oaczm).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the looper is enough here, without waitUntil: the total falls 15 − 5 = 10, one
        // day is left, and two rows remain.
        idle()
        val left = TagCache.getBillItems()!![0].jzHomeBillBean!!
        assertEquals("10.00", left.totalExpenditureAmount)
        assertEquals(1, left.dailyBillDetailList!!.size)
        assertEquals(2, tab.rows().adapter!!.itemCount)
        detail.destroy()
    }

    @Test
    fun serverStatisticsByYearAndRange() = runBlocking {
        login("dev-stats")
        create(bill("餐饮", "12", "2022-03-04"), bill("餐饮", "6", "2022-03-05"), bill("交通", "6", "2022-11-30"),
            bill("工资", "99", "2022-03-04", 1))
        // Year mode over the 2022 expenses: 12 + 6 + 6 = 24, averaged over 12 months to 2.00.
        // Index 2 (March) holds 18 and index 10 (November) holds 6, and the 99 income is left out.
        val year = api.getStatistics(mapOf("year" to 2022, "statisticsMode" to 1, "billType" to 2)).data!!
        assertEquals("24.00", year.totalAmount)
        assertEquals("2.00", year.averageAmount)
        assertEquals(listOf("18.00", "6.00"), listOf(2, 10).map { year.statisticsDataList!![it].statisticsAmount })
        assertEquals(listOf("餐饮", "交通"), year.typeStatisticsList!!.map { it.billName })
        // Range mode gives one entry per day: March 5 has 6 and March 6 has none, averaging 6 / 2
        // = 3.00, and the March 4 bill falls outside the range.
        val range = api.getStatistics(mapOf("year" to 2022, "statisticsMode" to 0, "billType" to 2,
            "startDate" to "2022-03-05", "endDate" to "2022-03-06")).data!!
        assertEquals(listOf("6.00", "0.00"), range.statisticsDataList!!.map { it.statisticsAmount })
        assertEquals("3.00", range.averageAmount)
    }

    @Test
    fun expiredTokenLogsOut() {
        // With a token the stub does not know, the tab's first load fails as expired, so the tab
        // shows a toast and clears is_login.
        AgreementUrls.put("login_token", "unknown")
        AgreementUrls.put("is_login", true)
        tab()
        waitUntil { toast() == "登录失效，请重新登录" }
        assertFalse(AgreementUrls.getBoolean("is_login"))
    }
}
