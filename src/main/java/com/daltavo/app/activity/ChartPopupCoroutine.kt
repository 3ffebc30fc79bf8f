/*
 * Fetches a bill list for the given query map and, when at least one bill comes back, fills the
 * time and amount views and shows the fragment's hint popup beside a touched point on its line
 * chart. The popup is placed using the chart's screen location, the popup's measured size and the
 * screen width. Unless isLong is set, the popup is dismissed after 2000 ms.
 */
package com.daltavo.app.activity

import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillBean
import com.github.mikephil.charting.charts.LineChart
import com.xy.powersave.wishess.R
import ui.account.util.LoginHelper
import common.net.util.ServiceBuilder
import ui.common.util.ToastUtil

/**
 * x and y are offsets inside the chart and are added to its on-screen location. amount is shown as
 * given, while the date comes from the first bill in the response.
 */
class ChartPopupCoroutine(
    private val map: Map<String, Any>,
    private val tvTime: TextView,
    private val tvAmount: TextView,
    private val amount: String,
    private val fragment: BillStatisticsFragment,
    private val x: Int,
    private val view: View,
    private val y: Int,
    private val isLong: Boolean
) {
    suspend fun show() {
        try {
            val api = ServiceBuilder(2).create()
            val result = api.getBillList(map)
            when (result.code) {
                200 -> {
                    if (result.data != null && (result.data as List<*>).isNotEmpty()) {
                        tvTime.text = ((result.data as List<*>)[0] as BillBean).billDate
                        tvAmount.text = amount
                        val dm = DisplayMetrics()
                        fragment.requireActivity().windowManager.defaultDisplay.getMetrics(dm)
                        val screenWidth = dm.widthPixels
                        val location = IntArray(2)
                        fragment.findViewById<LineChart>(R.id.ztkd).getLocationOnScreen(location)
                        //测量View
                        fragment.hintPopup!!.contentView.measure(0, 0)
                        val popHeight = fragment.hintPopup!!.contentView.measuredHeight
                        val popWidth = fragment.hintPopup!!.contentView.measuredWidth
                        val arrowDp = 15f + 6f // 箭头宽度(dp)
                        val arrowPx = fragment.dpToPx(arrowDp) // 转换为px
                        // 水平位置计算
                        if (x + popWidth > screenWidth) {
                            val posX = x - 10 - popWidth
                            // The top is y minus the popup height, so the popup's bottom edge sits
                            // at the point.
                            fragment.hintPopup!!.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + posX, location[1] + y - popHeight)
                        } else if (x + arrowPx - popWidth / 2 < 0) {
                            val posX = x + arrowPx
                            fragment.hintPopup!!.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + x - 10 - posX, location[1] + y - popHeight)
                        } else {
                            val posX = popWidth / 2
                            // In the centred case, x=500 and popWidth=300 give a left edge of
                            // location[0]+340.
                            fragment.hintPopup!!.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + x - 10 - posX, location[1] + y - popHeight)
                        }
                        if(!isLong){
                            // Null and isShowing are checked again because the popup may be
                            // cleared or closed within the 2000 ms.
                            view.postDelayed({
                                if (fragment.hintPopup != null && fragment.hintPopup!!.isShowing) {
                                    fragment.hintPopup!!.dismiss()
                                }
                            }, 2000)
                        }
                    }
                }
                else -> {
                    // Any non-200 code is either a login expiry, handed to the fragment, or shown
                    // as a toast.
                    if (LoginHelper.isLoginExpired(result.code, result.message)) {
                        fragment.onLoginExpired()
                    } else {
                        ToastUtil.showToast(result.message)
                    }
                }
            }
        } catch (e: Exception) {
            // Every exception ends as a toast of its text and nothing is rethrown.
            ToastUtil.showToast(e.toString())
        }
    }
}
