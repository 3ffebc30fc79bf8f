/*
 * Shows a month or year of bills as a daily bill list, a line chart of amounts per period, a pie
 * chart of the top five types and a full type list, for either expense (billType 2) or income (any
 * other billType). When logged in, refreshData starts a chain of main-thread calls: the month's
 * bill list is fetched and shown, then expense statistics are fetched and stored, then income
 * statistics are fetched. Only that last step sets the balance and redraws the type list and both
 * charts, using the side billType selects. When logged out, it shows the locally cached bills of
 * the selected month and zeroes every total and chart. statisticsMode, selectedYear, selectedMonth
 * and billType are shared state that every request and redraw reads, so they must be set before
 * refreshData. Coroutine Jobs, except the device login's, are kept in fields so onDestroy can
 * cancel them.
 */
package com.daltavo.app.activity

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import ui.common.util.AgreementUrls
import ui.common.util.ClickBinder
import core.common.util.DeviceUtils
import ui.common.util.StatusBarHelper
import com.common.app.NetworkUtils
import app.tag.ui.dialog.TagCache as BillCache
import app.tag.ui.dialog.select.DatePickerDialog as MonthPicker
import com.data.app.local.view.OptionPicker
import com.elvavia.amnfmsg.acoaioskg.DatePickAction
import com.elvavia.amnfmsg.acoaioskg.DeleteBillAction
import com.elvavia.amnfmsg.acoaioskg.OpenBillEditAction
import com.elvavia.amnfmsg.acoaioskg.StatisticsRefreshAction
import com.elvavia.amnfmsg.acoaioskg.saveLocalBill
import com.elvavia.amnfmsg.acoaioskg.adakemsg.AmountAdapter
import com.elvavia.amnfmsg.acoaioskg.adakemsg.BillDetailAdapter
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillChangedEvent
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillListBean
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillListItem
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillStatistics
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillStatistics.StatisticsDataList
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillStatistics.TagStatisticsList
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillStatistics.TypeStatisticsList
import com.elvavia.amnfmsg.acoaioskg.beamesg.HomeBillBean
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.helper.app.AppHelper
import com.common.base.fragment.BaseFragment
import com.umeng.analytics.MobclickAgent
import com.xy.powersave.wishess.R
import core.module.common.helper.dialog.RangeDatePickerDialog
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedHashMap
import kotlinx.android.synthetic.main.activity_amount_detail.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.account.util.LoginHelper
import ui.common.util.ToastUtil
import common.net.util.ServiceBuilder

class BillStatisticsFragment : BaseFragment() {

        // 回调中刷新统计数据
        inner class ToastRefreshAction : () -> Unit {
            /**
             * uukkdc_qrpzf is the view whose click runs this action. refreshData makes that view
             * visible only when the user is logged out, so it leads the user to log in first and
             * reloads only after LoginHelper calls back.
             */
            override fun invoke() {
                // refreshData is not called directly; it runs as the callback given to
                // LoginHelper.show.
                LoginHelper.show(requireActivity()) {
                    refreshData()
                }

            }
        }
        /**
         * A () -> Unit whose call has no effect, for callers that need a callback that does
         * nothing.
         */
        object EmptyAction : () -> Unit {
            override fun invoke() {
                // 空操作
            }
        }

        // 切换统计标签并刷新图表
        inner class RefreshStatisticsAction : () -> Unit {
            /**
             * Shows the year view from data already held. Setting statisticsMode to 1 here comes
             * before pickMode calls refreshData, so the next statisticsParams sends only the year.
             */
            override fun invoke() {
                // 切换到流水模式
                statisticsMode = 1

                // 调整标题样式
                val billTitleView = requireView().findViewById<TextView>(R.id.nkna_tqgs)
                val statisticsView = requireView().findViewById<TextView>(R.id.hwiabrh)
                // nkna_tqgs is the tab whose click calls pickMode(1) and hwiabrh the one that
                // calls pickMode(2); the year tab gets the larger text while this mode is active.
                billTitleView.textSize = 14f
                statisticsView.textSize = 12f

                // 计算结余并显示
                val incomeText = requireView().findViewById<TextView>(R.id.kckle_lkcxp).text.toString()
                val expenseText = requireView().findViewById<TextView>(R.id.ljzfvw_ubkasqy).text.toString()
                // Both texts must parse as decimals or BigDecimal throws. They hold either a
                // server totalAmount or the "0.00" that refreshData writes. Example: income
                // "120.50" minus expense "80.00" gives "40.50".
                val balance = BigDecimal(incomeText).subtract(BigDecimal(expenseText))
                requireView().findViewById<TextView>(R.id.hpzkqlz_qvlount).text = balance.toPlainString()

                // 按收支类型取折线图数据
                val dataList = if (billType == 2) {
                    expenseDataList!!
                } else {
                    incomeDataList!!
                }
                updateLineChart(dataList)

                // 按收支类型取分类数据
                val typeList = if (billType == 2) {
                    expenseTypeList!!
                } else {
                    incomeTypeList!!
                }
                updatePieChart(typeList)
                updateTypeList()

            }
        }
        /**
         * Called through deleteDay. A 200 answer clears dataLoaded and loadingFlag and then
         * reloads only the month via requestData, which in turn chains into both statistics
         * requests. An expired login skips the error toast and goes to onLoginExpired. Any
         * exception, network or parsing, ends in the same connection-failure toast.
         */
        suspend fun deleteDayBill(billDate: Long) {
            try {
                val apiService = ServiceBuilder(2).create()

                val response = apiService.deleteDayBill(billDate)

                if (response.code == 200) {
                    ToastUtil.showToast("删除成功")
                    dataLoaded = false
                    loadingFlag = false
                    requestData()
                } else {
                    if (LoginHelper.isLoginExpired(response.code, response.message)) {
                        onLoginExpired()
                        return
                    }
                    ToastUtil.showToast(response.message)
                }
            } catch (e: Exception) {
                ToastUtil.showToast("网络连接失败")
            }
        }

    /**
     * The selected month, 1 to 12, taken from the clock in initView. requestData and
     * showLocalBills pad it to two digits, so 3 becomes "03".
     */
    var selectedMonth: Int? = null
    var selectedYear: Int? = null
    /**
     * The income type totals. requestIncomeStatistics replaces this list, and refreshData clears
     * it in place when logged out. Many reads use !!, so it must not become null.
     */
    var incomeTypeList: MutableList<TypeStatisticsList>? = ArrayList()
    var startDate: String? = null
    var endDate: String? = null
    /**
     * Neither of these two fields is read by the shown methods.
     */
    private var pendingStartDate: String? = null
    private var pendingEndDate: String? = null
    private var typeAdapter: AmountAdapter? = null
    var expenseTypeList: MutableList<TypeStatisticsList>? = ArrayList()
    /**
     * This is the very list instance handed to typeAdapter in initView. updateTypeList clears and
     * refills it rather than reassigning it, so the adapter keeps seeing the current rows.
     */
    private var shownTypeList: MutableList<TypeStatisticsList>? = ArrayList()
    private var selectedIndex = 0
    private var selectedDay = 0
    var loadingFlag = false
    var dataLoaded = false
    /**
     * The per-period points of the line chart. The chart listeners and showChartHint index this
     * list with the chart's x value, which works because updateLineChart places item i at x = i.
     */
    var expenseDataList: MutableList<StatisticsDataList>? = ArrayList()
    var incomeDataList: MutableList<StatisticsDataList>? = ArrayList()
    var expenseTagList: MutableList<TagStatisticsList>? = ArrayList()
    var incomeTagList: MutableList<TagStatisticsList>? = ArrayList()
    private var optionPicker: OptionPicker? = null
    var monthPicker: MonthPicker? = null
    var rangePicker: RangeDatePickerDialog? = null
    private var billAdapter: BillDetailAdapter? = null
    /**
     * Every bill row of the shown month, built by showDayBill: each day header is followed by that
     * day's entries.
     */
    private var allBillItems = mutableListOf<BillListItem>()
    /**
     * The list given to BillDetailAdapter. It is only cleared and refilled in place, holding
     * either the first five rows of allBillItems or all of them. Click positions from the adapter
     * index this list.
     */
    var visibleBillItems = mutableListOf<BillListItem>()
    /**
     * Selects the expense side (2, the default) or the income side (1) for the charts, the type
     * list and the chart hints.
     */
    var billType = 2
    /**
     * 0 = custom date range, 1 = year, 2 = month (the default), as statisticsParams and pickMode
     * use it. The setter is private; setStatisticsMode is the outside way to change it.
     */
    var statisticsMode = 2
        private set
    /**
     * Holds the most recently opened chart hint. showChartHint replaces it on every call after
     * dismissing the previous one.
     */
    var hintPopup: PopupWindow? = null
        private set

    // true while the hint was opened by a long press and should stay until the next gesture
    var chartSelectable = false
    /**
     * Shared by both statistics requests. Because the expense request launches the income one, the
     * field ends up holding the income Job.
     */
    private var requestJob : Job? = null
    private var pendingJob : Job? = null
    private var statisticsJob : Job? = null
    private var detailJob : Job? = null
    private var tagJob : Job? = null
    private var dayBillJob : Job? = null
    private var deleteJob : Job? = null

    /**
     * Layout whose synthetic view ids (gulhmy_ysaa, ztkd, qsuxm_eppj and the rest) this fragment
     * reads directly.
     */
    override fun setLayoutResId(): Int = R.layout.activity_amount_detail

    override fun initView() {
        // Arms the one-time native ad that onResume shows and then disarms.
        AgreementUrls.put("bill_native", true)
        gulhmy_ysaa.setOnRefreshListener {
            // The pull-to-refresh spinner is stopped at once. The reload waits until the
            // interstitial ad's callback runs.
            gulhmy_ysaa.finishRefresh()
            AppHelper.showInterstitialAd(requireActivity()) { refreshData() }
        }
        gulhmy_ysaa.setEnableLoadMore(false)
        // Paired with the unregister in onDestroyView. A second register of the same subscriber
        // without that unregister would make EventBus throw.
        EventBus.getDefault().register(this)
        StatusBarHelper.padTop(requireActivity(), qbaeyvk)
        MobclickAgent.onEvent(requireActivity(), "chart")
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy")
        selectedYear = sdf.format(calendar.time).toInt()
        val month = SimpleDateFormat("MM").format(calendar.time)
        // Strips the leading zero of the "MM" text, so "07" becomes 7 and "11" stays 11.
        if (month.substring(0, 1) == "0") {
            selectedMonth = month.substring(1, 2).toInt()
        } else {
            selectedMonth = month.toInt()
        }
        gexse_biivoom.text = "${selectedYear}年${selectedMonth}月"
        // Draws both charts from the still-empty lists so the chart views are configured before
        // any data arrives.
        updateLineChart((if (billType == 2) expenseDataList else incomeDataList)!!)
        updatePieChart((if (billType == 2) expenseTypeList else incomeTypeList)!!)
        // The expense tab. billType must be set before updateTypeList, because that method reads
        // it to choose the list and the total text.
        gvjoadu.setOnClickListener {
            AppHelper.showInterstitialAd(requireActivity()) {
                billType = 2
                updateTypeList()
                updateLineChart(expenseDataList!!)
                updatePieChart(expenseTypeList!!)
            }
        }
        tkii.setOnClickListener {
            AppHelper.showInterstitialAd(requireActivity()) {
                billType = 1
                updateTypeList()
                updateLineChart(incomeDataList!!)
                updatePieChart(incomeTypeList!!)
            }
        }
        // yurv and kpcu open the same OptionPicker. It is created on the first click and reused
        // after that, and its choice is passed to pickMode.
        ClickBinder.bind(yurv, object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                AppHelper.showInterstitialAd(requireActivity()) {
                    if (optionPicker == null) {
                        optionPicker = OptionPicker(requireActivity()) { pickMode(it) }
                    }
                    optionPicker!!.show()
                }
            }
        })
        ClickBinder.bind(kpcu, object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                AppHelper.showInterstitialAd(requireActivity()) {
                    if (optionPicker == null) {
                        optionPicker = OptionPicker(requireActivity()) { pickMode(it) }
                    }
                    optionPicker!!.show()
                }
            }
        })
        ClickBinder.bind(gexse_biivoom, object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                AppHelper.showInterstitialAd(requireActivity()) { DatePickAction(this@BillStatisticsFragment)() }
            }
        })
        // The adapter starts with the total of the side billType selects. After that,
        // updateTypeList keeps the total current through setTotalAmount.
        val amountText = (if (billType == 2) ljzfvw_ubkasqy else kckle_lkcxp).text.toString()
        typeAdapter = AmountAdapter(amountText)
        val typeListView = mstlp_xwcierb
        // Passes the shared shownTypeList, so later in-place refills show up on
        // notifyDataSetChanged.
        typeAdapter!!.setNewData(shownTypeList)
        typeListView.adapter = typeAdapter
        val context = activity
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        xvfjboe.layoutManager = layoutManager
        billAdapter = BillDetailAdapter(requireActivity(), visibleBillItems)
        xvfjboe.adapter = billAdapter
        // The label text is the toggle's state. "查看全部" expands to every row and switches the arrow
        // icon; anything else collapses back to the same first-five cut that showDayBill makes.
        ythdrkx_yknbraw.setOnClickListener {
            if (allBillItems.size > 0) {
                visibleBillItems.clear()
                if (ythdrkx_yknbraw.text.toString() == "查看全部") {
                    ythdrkx_yknbraw.text = "收起全部"
                    upsim.setImageResource(R.mipmap.jiantou)
                    visibleBillItems.addAll(allBillItems)
                } else {
                    ythdrkx_yknbraw.text = "查看全部"
                    upsim.setImageResource(R.mipmap.hengshi)
                    visibleBillItems.addAll(allBillItems.subList(0, 5))
                }
                billAdapter!!.notifyDataSetChanged()
            }
        }
        // Child views of a row: lvamrtlw reloads after a day-bill request for that row's id, and
        // pvlgm runs a reward ad that ends in DeleteBillAction with the row position. Both
        // positions index visibleBillItems, not allBillItems.
        billAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.lvamrtlw) {
                AppHelper.showInterstitialAd(requireActivity()) {
                    loadDayBills(visibleBillItems[position].id)
                }
            } else if (view.id == R.id.pvlgm) {
                AppHelper.showRewardAd(requireActivity(), DeleteBillAction(this@BillStatisticsFragment, position))
            }
        }
        billAdapter!!.setOnItemClickListener { _, _, position -> BillDetailClickLambda(this, position)() }
        uukkdc_qrpzf.setOnClickListener { ToastRefreshAction()() }
        findViewById<View>(R.id.nkna_tqgs).setOnClickListener { pickMode(1) }
        findViewById<View>(R.id.hwiabrh).setOnClickListener { pickMode(2) }
        findViewById<View>(R.id.bill_add).setOnClickListener { OpenBillEditAction(this)() }
        // First load for the selected month and the default month mode.
        refreshData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request code 100 reloads, whatever the resultCode is and whether or not
        // data is present.
        if (requestCode == 100) {
            refreshData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These scopes are built ad hoc with CoroutineScope(Dispatchers.Main) and are not tied to
        // the fragment's lifecycle, so these cancels are what stop requests still in flight. The
        // device-login launch has no field and is not cancelled here.
        requestJob?.cancel()
        pendingJob?.cancel()
        statisticsJob?.cancel()
        detailJob?.cancel()
        tagJob?.cancel()
        dayBillJob?.cancel()
        deleteJob?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the register made in initView, so events stop once the view is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun initData() {
        ztkd.setOnChartGestureListener(object :
            OnChartGestureListener {
            override fun onChartGestureStart(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
                // Closes only a hint opened by a long press, since chartSelectable is true then. A
                // hint opened by a tap closes itself after two seconds.
                if (hintPopup != null) {
                    if (hintPopup!!.isShowing && chartSelectable) {
                        hintPopup!!.dismiss()
                    }
                }
            }

            override fun onChartGestureEnd(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
            }

            override fun onChartLongPressed(me: MotionEvent?) {
                try {
                    // The surrounding catch swallows any failure here, including a null event or
                    // an index outside the data list, so a long press on a bad point just shows
                    // nothing.
                    val touchX = me!!.x
                    val touchY = me.y
                    val highlight = ztkd.getHighlightByTouchPoint(touchX, touchY)
                    if (highlight != null) {
                        // Reads the point index from the float's text, so 3.0 gives "3" and then
                        // 3. The pixel positions are truncated the same way, so 152.7 gives 152.
                        val pointIndex = highlight.x.toString().split(".")
                        val xPx = highlight.xPx.toString().split(".")[0].toInt()
                        val yPx = highlight.yPx.toString().split(".")[0].toInt()
                        val dataList = if (billType == 2) expenseDataList else incomeDataList
                        // A period with an amount above zero gets a hint that also fetches and
                        // names that period's bill.
                        val hasData = dataList!![pointIndex[0].toInt()].statisticsAmount.toDouble() > 0.0
                        val yValue = BigDecimal(highlight.y.toString()).toString()
                        // Pads a single decimal digit to two places, so 12.5 gives "12.50" and 0.0
                        // gives "0.00", while "12.25" stays as it is.
                        val formattedValue = if (yValue.contains(".") && yValue.split(".")[1].length <= 1) yValue + "0" else yValue
                        // Marks the hint as long-press opened: it stays up with no timer until the
                        // next chart gesture starts.
                        chartSelectable = true
                        showChartHint(
                            pointIndex[0].toInt(),
                            hasData,
                            xPx,
                            yPx,
                            formattedValue,
                            true
                        )
                    }
                } catch (exception: Exception) {
                }
            }

            override fun onChartSingleTapped(me: MotionEvent?) {
            }

            override fun onChartDoubleTapped(me: MotionEvent?) {
            }

            override fun onChartFling(
                me1: MotionEvent?,
                me2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ) {
            }

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            }

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
            }
        })
        ztkd.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onNothingSelected() {
            }

            // Runs when the chart selects a value on tap. It builds the same index, pixel position
            // and amount text as the long-press handler, but has no try/catch around it.
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                val xPx = h!!.xPx.toString().split(".")[0].toInt()
                val yPx = h.yPx.toString().split(".")[0].toInt()
                val pointIndex = h.x.toString().split(".")
                val dataList = if (billType == 2) expenseDataList else incomeDataList
                val hasData = dataList!![pointIndex[0].toInt()].statisticsAmount.toDouble() > 0.0
                val yValue = BigDecimal(h.y.toString()).toString()
                val formattedValue = if (yValue.contains(".") && yValue.split(".")[1].length <= 1) yValue + "0" else yValue
                // A tap-opened hint is not closed by onChartGestureStart; showChartHint closes it
                // after two seconds instead.
                chartSelectable = false
                showChartHint(pointIndex[0].toInt(), hasData, xPx, yPx, formattedValue, false)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BillChangedEvent) {
        // Tag 1 uploads the locally cached bills, and tags -1 and 100 just reload. Any other tag
        // is ignored.
        when (event.tag) {
            1 -> {
                alvzct.visibility = View.VISIBLE
                uukkdc_qrpzf.visibility = View.GONE
                // A null cache does nothing, and an empty cache only reloads.
                val localBillList = BillCache.billList()
                if (localBillList != null) {
                    if (localBillList.size > 0) {
                        val setAccountBean = BillListBean()
                        setAccountBean.userAccountBooks = ArrayList<BillListBean.UserAccount>()
                        // Flattens cache item → day → entry into one flat list. The cached item's
                        // billType goes into booksType, while each entry keeps its own billType.
                        // BigDecimal throws if an entry's billAmount text is not a number.
                        for (item in localBillList) {
                            val homeBillBean = item.jzHomeBillBean!!
                            for (detail in homeBillBean.dailyBillDetailList!!) {
                                for (newBook in detail.userAccountBooks!!) {
                                    val account = BillListBean.UserAccount()
                                    account.billAmount = BigDecimal(newBook.billAmount)
                                    account.billDate = (newBook.billDate)
                                    account.billName = (newBook.billName)
                                    account.booksType = (item.billType)
                                    account.billType = (newBook.billType)
                                    account.remarks = (newBook.remarks)
                                    account.tagName = (newBook.tagName)
                                    setAccountBean.userAccountBooks!!.add(account)
                                }
                            }
                        }
                        if (NetworkUtils.isConnected()) {
                            if (setAccountBean.userAccountBooks != null && setAccountBean.userAccountBooks!!.size > 0) {
                                // Uploads through saveLocalBill and keeps its Job in tagJob, the
                                // same field syncBillsToServer uses. With nothing to upload it
                                // just reloads; when offline it only shows a toast.
                                tagJob = CoroutineScope(Dispatchers.Main).launch { saveLocalBill(setAccountBean) }
                            } else {
                                refreshData()
                            }
                        } else {
                            ToastUtil.showToast("网络连接失败")
                        }
                    } else {
                        refreshData()
                    }
                }
            }

            -1, 100 -> {
                refreshData()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fires at most once per initView, because initView sets the flag true and the first
        // resume sets it back to false.
        if (AgreementUrls.getBoolean("bill_native")) {
            AgreementUrls.put("bill_native", false)
            AppHelper.showNativeAd(requireActivity(), nnuepb)
        }
    }

    fun onLoginExpired() {
        // Clears the stored token, login flag and phone before the device login, so
        // requestDeviceLogin finds an empty token and leaves it out of its parameters.
        AgreementUrls.put("login_token", "")
        AgreementUrls.put("is_login", false)
        AgreementUrls.put("login_phone", "")
        ToastUtil.showToast("登录失效，请重新登录")
        requestDeviceLogin()
    }

    /**
     * Uploads a bill list and reloads on 200. Other codes show the server message; exceptions are
     * dropped without any message.
     */
    fun syncBillsToServer(billList: BillListBean) {
        tagJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = ServiceBuilder(2).create().uploadBills(billList)
                if (response.code == 200) {
                    refreshData()
                } else {
                    ToastUtil.showToast(response.message)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * First link of the logged-in load chain: month bill list, then showDayBill, then
     * requestExpenseStatistics, then requestIncomeStatistics. A failure at any link stops the
     * chain, so later parts keep their old data.
     */
    fun requestData() {
        if (NetworkUtils.isConnected()) {
            detailJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val service = ServiceBuilder(2).create()
                    // The month is sent as "<year>-MM", so month 3 is sent with the suffix "-03".
                    val monthText = if (selectedMonth!! < 10) {
                        "$selectedYear-0$selectedMonth"
                    } else {
                        "$selectedYear-$selectedMonth"
                    }
                    val response = service.getMonthBill(monthText, 1)
                    // Stops the refresh spinners as soon as any response arrives, whatever its
                    // code. The catch does the same, so the spinners never stay running after a
                    // failure.
                    gulhmy_ysaa.finishLoadMore()
                    gulhmy_ysaa.finishRefresh()
                    if (response.code == 200) {
                        val data = response.data as HomeBillBean
                        showDayBill(data)
                        requestExpenseStatistics()
                    } else if (LoginHelper.isLoginExpired(response.code, response.message)) {
                        ToastUtil.showToast("登录失效，请重新登录")
                        onLoginExpired()
                    } else {
                        ToastUtil.showToast(response.message)
                    }
                } catch (e: Exception) {
                    gulhmy_ysaa.finishLoadMore()
                    gulhmy_ysaa.finishRefresh()
                }
            }
        } else {
            ToastUtil.showToast("网络连接失败")
            gulhmy_ysaa.finishLoadMore()
            gulhmy_ysaa.finishRefresh()
        }
    }

    /**
     * Rebuilds allBillItems from a month of days, then fills visibleBillItems from it. The method
     * also switches between the list views and the empty view rqtsbol_tupjpta.
     */
    fun showDayBill(data: HomeBillBean) {
        allBillItems.clear()
        visibleBillItems.clear()
        xvfjboe.removeAllViews()
        val dailyBillDetailBeans = data.dailyBillDetailList!!
        if (dailyBillDetailBeans.isNotEmpty()) {
            for (detail in dailyBillDetailBeans) {
                // The header is added first and removed again if its day has no entries. Example:
                // day A with 2 entries, day B with none and day C with 1 give A, a1, a2, C, c1,
                // which is five rows.
                val detailItem = BillListItem(true, detail)
                allBillItems.add(detailItem)
                val userAccountBooks = detail.userAccountBooks
                var detailAdded = false
                if (userAccountBooks != null && !userAccountBooks.isEmpty()) {
                    for (book in userAccountBooks) {
                        val bookItem = BillListItem(book)
                        allBillItems.add(bookItem)
                        detailAdded = true
                    }
                }
                if (!detailAdded) {
                    allBillItems.remove(detailItem)
                }
            }
        }

        if (allBillItems.size > 0) {
            // alvzct is shown only for a logged-in user, but it is hidden whenever there are no
            // rows.
            if (LoginHelper.isLogin()) {
                alvzct.visibility = View.VISIBLE
            }
            xvfjboe.visibility = View.VISIBLE
            ecpvoh.visibility = View.VISIBLE
            rqtsbol_tupjpta.visibility = View.GONE
            // The first-five cut counts headers as rows, so it can end in the middle of a day.
            // With five rows or fewer, every row shows and ecpvoh is hidden.
            if (allBillItems.size > 5) {
                visibleBillItems.addAll(allBillItems.subList(0, 5))
            } else {
                visibleBillItems.addAll(allBillItems)
                ecpvoh.visibility = View.GONE
            }
        } else {
            alvzct.visibility = View.GONE
            xvfjboe.visibility = View.GONE
            ecpvoh.visibility = View.GONE
            rqtsbol_tupjpta.visibility = View.VISIBLE
        }
        billAdapter!!.notifyDataSetChanged()
    }

    /**
     * The statistics query of one bill type. Mode 0 sends a date range and needs startDate and
     * endDate set; mode 2 sends the month; any other mode sends only the year.
     */
    private fun statisticsParams(type: Int): HashMap<String, Any> {
        val queryParams = HashMap<String, Any>()
        queryParams["year"] = selectedYear!!
        when (statisticsMode) {
            0 -> {
                queryParams["startDate"] = startDate!!
                queryParams["endDate"] = endDate!!
            }
            2 -> {
                queryParams["monthly"] = selectedMonth!!
            }
        }
        // statisticsMode and billType are always added. Example: mode 2, month 3, type 1 sends
        // year, monthly=3, statisticsMode=2 and billType=1.
        queryParams["statisticsMode"] = statisticsMode
        queryParams["billType"] = type
        return queryParams
    }

    /**
     * The last link of the load chain. It runs after requestExpenseStatistics has stored the
     * expense lists and written the expense total, which is why it alone sets the balance and
     * redraws everything.
     */
    fun requestIncomeStatistics() {
        val queryParams = statisticsParams(1)
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = ServiceBuilder(2).create().getStatistics(queryParams)
                if (response.code == 200) {
                    val statistics = response.data as BillStatistics
                    incomeTypeList = statistics.typeStatisticsList
                    incomeDataList = statistics.statisticsDataList
                    incomeTagList = statistics.tagStatisticsList
                    kckle_lkcxp.text = statistics.totalAmount
                    // The balance is income minus expense, both read back from their text views.
                    // For example, "300.00" minus "120.00" gives "180.00".
                    hpzkqlz_qvlount.text = BigDecimal(kckle_lkcxp.text.toString()).subtract(BigDecimal(ljzfvw_ubkasqy.text.toString())).toPlainString()
                    updateTypeList()
                    updateLineChart((if (billType == 2) expenseDataList else incomeDataList)!!)
                    updatePieChart((if (billType == 2) expenseTypeList else incomeTypeList)!!)
                } else if (LoginHelper.isLoginExpired(response.code, response.message)) {
                    onLoginExpired()
                } else {
                    ToastUtil.showToast(response.message)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The day-bill response body is not read: a 200 answer only triggers a full refreshData, and
     * failures other than an expired login end in a toast.
     */
    private fun loadDayBills(timestamp: Long) {
        if (NetworkUtils.isConnected()) {
            dayBillJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = ServiceBuilder(2).create().getDayBills(timestamp)
                    if (response.code == 200) {
                        refreshData()
                    } else if (LoginHelper.isLoginExpired(response.code, response.message)) {
                        onLoginExpired()
                    } else {
                        ToastUtil.showToast(response.message)
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            ToastUtil.showToast("网络连接失败")
        }
    }

    /**
     * Copies the selected side's type totals into the adapter's shared list and passes it the
     * matching total text. It throws if that side's list is null or typeAdapter is not built yet.
     */
    fun updateTypeList() {
        shownTypeList?.clear()
        shownTypeList?.addAll((if (billType == 2) expenseTypeList else incomeTypeList)!!)
        typeAdapter?.notifyDataSetChanged()
        typeAdapter!!.setTotalAmount((if (billType == 2) ljzfvw_ubkasqy else kckle_lkcxp).text.toString())
    }

    /**
     * Logged in, this goes through requestData, which checks the connection again. Logged out, it
     * shows the cached month, clears every statistics list in place and writes "0.00" to all three
     * totals.
     */
    fun refreshData() {
        if (LoginHelper.isLogin()) {
            uukkdc_qrpzf.visibility = View.GONE
            if (NetworkUtils.isConnected()) {
                requestData()
            } else {
                ToastUtil.showToast("网络连接失败")
            }
        } else {
            showLocalBills()
            alvzct.visibility = View.GONE
            uukkdc_qrpzf.visibility = View.VISIBLE
            selectedDay = 0
            selectedIndex = 0
            // The lists are cleared in place, so the shared references held by the adapter and the
            // chart code stay valid.
            expenseTypeList?.clear()
            incomeTypeList?.clear()
            typeAdapter?.notifyDataSetChanged()
            expenseDataList?.clear()
            incomeDataList?.clear()
            incomeTagList?.clear()
            expenseTagList?.clear()
            updatePieChart((if (billType == 2) expenseTypeList else incomeTypeList)!!)
            ljzfvw_ubkasqy.text = "0.00"
            kckle_lkcxp.text = "0.00"
            hpzkqlz_qvlount.text = "0.00"
            updateLineChart((if (billType == 2) expenseDataList else incomeDataList)!!)
        }
    }

    /**
     * Builds one point per period at x = position in the list. Each point is labeled with the
     * item's index field, and its circle is colored by sign: above zero uses the income emphasis
     * color, while zero or below uses the expense one.
     */
    fun updateLineChart(statisticsDataList: List<StatisticsDataList>) {
        val entries = ArrayList<Entry>()
        val colors = ArrayList<Int>()
        val xLabels = ArrayList<String>()
        var maxValue = "0"
        var yAxisMax = 0f
        var index = 0
        for (dataItem in statisticsDataList) {
            entries.add(Entry(index.toFloat(), dataItem.statisticsAmount.toFloat()))
            index++
            xLabels.add(dataItem.index.toString())
            if (dataItem.statisticsAmount.toFloat() > 0f) {
                // yAxisMax ends as the largest positive amount, or 0 when no amount is positive,
                // and is written straight into the left axis maximum.
                if (dataItem.statisticsAmount.toFloat() > yAxisMax) {
                    yAxisMax = dataItem.statisticsAmount.toFloat()
                }
                colors.add(resources.getColor(R.color.all_income_emphasize_text))
            } else {
                colors.add(resources.getColor(R.color.all_expense_emphasize_text))
            }
            if (maxValue.toFloat() < dataItem.statisticsAmount.toFloat()) {
                maxValue = dataItem.statisticsAmount!!
            }
        }
        val lineDataSet = LineDataSet(entries, "")
        lineDataSet.setDrawFilled(false)
        lineDataSet.lineWidth = 2.5f
        lineDataSet.setCircleColors(colors)
        lineDataSet.color = Color.parseColor("#17CBB0")
        lineDataSet.setDrawCircleHole(true)
        lineDataSet.fillDrawable = resources.getDrawable(R.drawable.quanju)
        lineDataSet.fillAlpha = 0
        lineDataSet.setDrawFilled(true)
        val lineData = LineData(lineDataSet)
        ztkd.data = lineData
        lineData.setDrawValues(false)
        val xAxis = ztkd.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.axisMinimum = 0f
        xAxis.textColor = Color.parseColor("#999999")
        xAxis.textSize = 10f
        xAxis.setDrawGridLines(false)
        val yAxisLeft = ztkd.axisLeft
        yAxisLeft.axisMinimum = 0f
        yAxisLeft.setDrawGridLines(true)
        yAxisLeft.mAxisMaximum = yAxisMax
        yAxisLeft.gridColor = Color.parseColor("#999999")
        ztkd.legend.isEnabled = false
        ztkd.axisRight.isEnabled = false
        ztkd.axisLeft.isEnabled = true
        ztkd.description.isEnabled = false
        xAxis.valueFormatter = IndexAxisValueFormatter(xLabels)
        // More than twelve periods get a suggested twelve labels. Twelve or fewer get exactly one
        // label per period. For example, 31 days give 12 labels and 7 points give 7.
        if (xLabels.size != 1 && xLabels.size > 12) {
            xAxis.setLabelCount(12)
        } else {
            xAxis.setLabelCount(xLabels.size, true)
        }
        ztkd.setScaleEnabled(false)
        ztkd.setNoDataText("暂无数据")
        ztkd.invalidate()
        ztkd.animateX(1000)
    }

    /**
     * Opens a popup for point index of the selected side, first closing any previous one. When the
     * period has an amount, the popup waits for a one-row bill page before showing. Otherwise it
     * shows at once with the detail row hidden. isLongPress false adds a two-second auto-dismiss.
     */
    fun showChartHint(index: Int, hasAmount: Boolean, xOff: Int, yOff: Int, amount: String, isLongPress: Boolean) {
        if (hintPopup != null && hintPopup!!.isShowing) {
            hintPopup!!.dismiss()
        }
        MobclickAgent.onEvent(requireActivity(), "chartHint")
        val popupView = LayoutInflater.from(requireActivity()).inflate(R.layout.item_bill_title, null)
        hintPopup = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        hintPopup!!.isOutsideTouchable = true
        val dataItem = (if (billType == 2) expenseDataList else incomeDataList)!![index]
        val detailLayout = popupView.findViewById<LinearLayout>(R.id.lvgjk)
        val billNameView = popupView.findViewById<TextView>(R.id.bill_hint_name)
        val amountView = popupView.findViewById<TextView>(R.id.bill_hint_amount)
        if (hasAmount) {
            detailLayout.visibility = View.VISIBLE
            LinearLayoutManager(requireActivity()).orientation = LinearLayoutManager.VERTICAL

            // 构建 HTTP API 请求参数
            val requestParams = HashMap<String, Any>()
            // Requests one bill of the point's period, sorted by bill_amount, so the popup names a
            // single bill of that period.
            requestParams["pageNum"] = 1
            requestParams["pageSize"] = 1
            requestParams["billType"] = billType
            requestParams["startDate"] = dataItem.indexStartDate!!
            requestParams["endDate"] = dataItem.indexEndDate!!
            requestParams["sortField"] = "bill_amount"

            if (NetworkUtils.isConnected()) {
                statisticsJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val response = ServiceBuilder(2).create().getBillPage(requestParams)
                        if (response.code == 200) {
                            val page = response.data as BillListBean
                            val books = page.userAccountBooks
                            // An empty page leaves the name view as inflated but still shows the
                            // amount. A non-200 answer or an exception shows no popup at all.
                            if (books != null && books.size > 0) {
                                billNameView.text = books[0].billName
                            }
                            amountView.text = amount
                            val chartPosition = IntArray(2)
                            ztkd.getLocationOnScreen(chartPosition)
                            hintPopup!!.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                            val popupHeight = hintPopup!!.contentView.measuredHeight
                            val popupWidth = hintPopup!!.contentView.measuredWidth
                            // Centers the popup horizontally on the point, 10 px to the left, with
                            // its bottom edge at the point. Example: chart left 0, xOff 300 and
                            // width 200 give x = 300 - 10 - 100 = 190.
                            hintPopup!!.showAtLocation(popupView, Gravity.NO_GRAVITY, chartPosition[0] + xOff - 10 - popupWidth / 2, chartPosition[1] + yOff - popupHeight)
                            if (!isLongPress) {
                                popupView.postDelayed({ dismissHintPopup() }, 2000L)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            } else {
                ToastUtil.showToast("网络连接失败")
            }
        } else {
            detailLayout.visibility = View.GONE
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            val screenWidth = displayMetrics.widthPixels
            val chartPosition = IntArray(2)
            ztkd.getLocationOnScreen(chartPosition)
            val chartTop = chartPosition[1]
            hintPopup!!.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val popupHeight = hintPopup!!.contentView.measuredHeight
            val popupWidth = hintPopup!!.contentView.measuredWidth
            val padding = dpToPx(21f)
            // If the popup would run past the screen's right edge, it is placed with its left side
            // at the point.
            if (popupWidth + xOff > screenWidth) {
                hintPopup!!.showAtLocation(popupView, Gravity.NO_GRAVITY, chartPosition[0] + xOff - 10, chartPosition[1] + yOff - popupHeight)
            } else {
                val rightEdge = xOff + padding
                val halfWidth = popupWidth / 2
                // rightEdge is the point plus 21 dp. When half the popup width is larger than
                // that, the popup is shifted left by rightEdge instead of by half its width.
                // Example: xOff 20, padding 63 and width 200 give 83 - 100 < 0, so x = chart left
                // - 73.
                if (rightEdge - halfWidth < 0) {
                    hintPopup!!.showAtLocation(popupView, Gravity.NO_GRAVITY, chartPosition[0] + xOff - 10 - rightEdge, chartPosition[1] + yOff - popupHeight)
                } else {
                    hintPopup!!.showAtLocation(popupView, Gravity.NO_GRAVITY, chartPosition[0] + xOff - 10 - halfWidth, chartPosition[1] + yOff - popupHeight)
                }
            }
            if (!isLongPress) {
                popupView.postDelayed({ dismissHintPopup() }, 2000L)
            }
        }
    }

    /**
     * Safe to call when no popup exists or it is already closed; the delayed dismiss calls from
     * showChartHint depend on that.
     */
    fun dismissHintPopup() {
        if (hintPopup != null && hintPopup!!.isShowing) {
            hintPopup!!.dismiss()
        }
    }

    /**
     * Sends a device login with a fixed appSource and the device id. The stored token is added
     * only when it is non-empty. The response is ignored and exceptions are swallowed.
     */
    fun requestDeviceLogin() {
        var params: MutableMap<String, Any> = LinkedHashMap()
        params["appSource"] = "rysdw"
        params["reqimei"] = DeviceUtils.getUniqueDeviceId()
        if (!AgreementUrls.getString("login_token").isNullOrEmpty()) {
            params["token"] = AgreementUrls.getString("login_token")
        }
        CoroutineScope(Dispatchers.Main).launch {
            try {
                ServiceBuilder(2).create().deviceLogin(params)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Deletes one bill and reloads everything on 200. An expired login goes to onLoginExpired;
     * exceptions and an offline device both show the connection-failure toast.
     */
    fun deleteBill(billId: Long) {
        if (NetworkUtils.isConnected()) {
            deleteJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = ServiceBuilder(2).create().deleteBill(billId)
                    if (response.code == 200) {
                        refreshData()
                    } else if (LoginHelper.isLoginExpired(response.code, response.message)) {
                        onLoginExpired()
                    } else {
                        ToastUtil.showToast(response.message)
                    }
                } catch (e: Exception) {
                    ToastUtil.showToast("网络连接失败")
                }
            }
        } else {
            ToastUtil.showToast("网络连接失败")
        }
    }

    /**
     * Middle link of the load chain. It stores the expense lists and total text without redrawing,
     * then starts requestIncomeStatistics, which draws everything.
     */
    private fun requestExpenseStatistics() {
        val queryParams = statisticsParams(2)
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = ServiceBuilder(2).create().getStatistics(queryParams)
                if (response.code == 200) {
                    val statistics = response.data as BillStatistics
                    expenseTypeList = statistics.typeStatisticsList
                    expenseDataList = statistics.statisticsDataList
                    expenseTagList = statistics.tagStatisticsList
                    ljzfvw_ubkasqy.text = statistics.totalAmount
                    requestIncomeStatistics()
                } else if (LoginHelper.isLoginExpired(response.code, response.message)) {
                    onLoginExpired()
                } else {
                    ToastUtil.showToast(response.message)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Matches cache entries whose date is "<year>-MM" for the selected month and whose billType is
     * 1. Each match goes through showDayBill, which clears before filling, so with several matches
     * the last one is what shows.
     */
    fun showLocalBills() {
        val localBillList = BillCache.billList()
        var found = false
        if (localBillList != null) {
            for (item in localBillList) {
                val date = item.date
                val monthText = if (selectedMonth!! < 10) "0$selectedMonth" else "$selectedMonth"
                if (date == "$selectedYear-$monthText" && 1 == item.billType) {
                    showDayBill(item.jzHomeBillBean!!)
                    found = true
                }
            }
        }
        // No match shows the empty view. Unlike showDayBill, it leaves alvzct as it is.
        if (!found) {
            xvfjboe.visibility = View.GONE
            ecpvoh.visibility = View.GONE
            rqtsbol_tupjpta.visibility = View.VISIBLE
        }
        gulhmy_ysaa.finishLoadMore()
        gulhmy_ysaa.finishRefresh()
    }

    /**
     * Rounds to the nearest pixel using the system display density. Example: 21 dp at density 2.75
     * gives 57.75 + 0.5 = 58.25, which becomes 58.
     */
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun updatePieChart(typeList: List<TypeStatisticsList>) {
        val entries = ArrayList<PieEntry>()
        // Only the first five types in list order become slices. The type list still shows all of
        // them, so 7 types give 5 slices but 7 rows. A null totalAmount throws.
        val displayList = if (typeList.size > 5) typeList.subList(0, 5) else typeList
        for (i in displayList.indices) {
            entries.add(PieEntry(displayList[i].totalAmount!!.toFloat(), displayList[i].billName))
        }
        val diameter = dpToPx(175f).toFloat()
        qsuxm_eppj.transparentCircleRadius = diameter / 2f
        qsuxm_eppj.description.isEnabled = false
        qsuxm_eppj.isDrawHoleEnabled = true
        qsuxm_eppj.holeColor = Color.WHITE
        qsuxm_eppj.holeRadius = dpToPx(175f).toFloat() / 10
        qsuxm_eppj.animateXY(1000, 1000)
        // The center label follows billType: 2 shows the expense title, anything else the income
        // title.
        qsuxm_eppj.centerText = if (billType == 2) "总支出" else "总收入"
        qsuxm_eppj.setCenterTextColor(Color.GRAY)
        qsuxm_eppj.centerTextRadiusPercent = dpToPx(175f) / 2f
        qsuxm_eppj.setCenterTextSize(10f)
        qsuxm_eppj.setCenterTextTypeface(null)
        qsuxm_eppj.setDrawCenterText(true)
        qsuxm_eppj.setExtraOffsets(5f, 5f, 5f, 5f)
        val pieDataSet = PieDataSet(entries, "")
        val pieData = PieData(pieDataSet)
        pieDataSet.setColors(*ColorTemplate.MATERIAL_COLORS)
        pieDataSet.sliceSpace = dpToPx(10f).toFloat()
        pieDataSet.valueLinePart1Length = 0.4f
        pieDataSet.valueLinePart2Length = 0.2f
        pieDataSet.valueLineColor = Color.BLACK
        pieDataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        pieDataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        qsuxm_eppj.setDrawEntryLabels(true)
        qsuxm_eppj.setEntryLabelColor(Color.GRAY)
        qsuxm_eppj.setEntryLabelTextSize(10f)
        // Value text size 0 hides the slice values, leaving only the type names drawn outside the
        // slices.
        pieData.setValueTextSize(0f)
        qsuxm_eppj.data = pieData
        val legend = qsuxm_eppj.legend
        legend.isEnabled = false
    }
    // Averages and non-zero type counts that the statistics continuations store.
    var inTypeCount = 0
    var inAverageAmount: String? = null
    var outTypeCount = 0
    var outAverageAmount: String? = null

    fun setStatisticsMode(mode: Int) {
        // Code outside this class can change the mode only through this method, because the
        // property's setter is private.
        statisticsMode = mode
    }


    /** Deletes a whole day on the server. */
    fun deleteDay(dailyBillId: Long) {
        // Runs deleteDayBill on a main-thread scope and keeps the Job in deleteJob, the same field
        // deleteBill uses, so onDestroy can cancel it.
        deleteJob = CoroutineScope(Dispatchers.Main).launch { deleteDayBill(dailyBillId) }
    }

    /** Applies a mode picked in OptionPicker or on the period tabs (1 year, 2 month), or opens the range picker (0). */
    fun pickMode(mode: Int) {
        when (mode) {
            // Mode 1 switches to the year view and redraws from the held data. The title and
            // refresh below then load the yearly statistics.
            1 -> RefreshStatisticsAction()()
            2 -> StatisticsRefreshAction(this)()
            else -> {
                // The range mode defaults both ends to the first day of the selected month when no
                // range exists yet, so month 3 gives "<year>-03-01". It then returns early,
                // skipping the title update and the refresh below.
                statisticsMode = 0
                if (startDate == null) {
                    startDate = "%d-%02d-01".format(selectedYear, selectedMonth)
                    endDate = startDate
                }
                DatePickAction(this)()
                return
            }
        }
        // Month mode shows year and month in the title; year mode shows only the year.
        gexse_biivoom.text = if (mode == 2) "${selectedYear}年${selectedMonth}月" else "${selectedYear}年"
        // Reloads using the mode just set, which statisticsParams reads.
        refreshData()
    }
}
