/*
 * Fetches bills for a query map and fills the hint popup's time label from the first bill. It then
 * places the popup just above a touch point on the chart, shifting it sideways to stay on screen.
 * An expired login is handed to the fragment, while other error codes and exceptions become
 * toasts.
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
import ui.common.util.ToastUtil
import common.net.util.ServiceBuilder

/**
 * Loads chart data for map and shows fragment.hintPopup at the touch point (x, y), relative to
 * the chart's position on screen. Any exception ends up as a toast.
 */
suspend fun showChartPopup(
    map: Map<String, Any>,
    timeView: TextView,
    amountView: TextView,
    amount: String?,
    fragment: BillStatisticsFragment,
    x: Int,
    view: View,
    y: Int,
    isLong: Boolean
) {
    try {
        val response =
            ServiceBuilder(2).create().getBillList(map)

        if (response.code == 200) {
            // An empty or missing list leaves the popup hidden and shows no toast.
            if (response.data != null && response.data!!.size > 0) {
                val chartBeanList = response.data

                val chartBean: BillBean = chartBeanList!![0]


                timeView.text = (chartBean.billDate)
                // The amount comes from the caller, not the response, so a null amount shows as
                // "null".
                amountView.text = amount.toString()

                val metrics = DisplayMetrics()
                fragment.requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
                val screenWidth = metrics.widthPixels

                val location = IntArray(2)
                (fragment.view?.findViewById<View>(R.id.ztkd) as LineChart).getLocationOnScreen(location)
                val areaTopY =
                    location[1] // Absolute position of top Y (includes status bar and notch)

                // Measuring with unspecified specs gives the content's natural size before it is
                // shown. A null popup or a missing chart throws here and ends in the toast below.
                fragment.hintPopup!!.contentView.measure(0, 0)
                val popupHeight = fragment.hintPopup!!.contentView.measuredHeight
                val popupWidth = fragment.hintPopup!!.contentView.measuredWidth

                val arrowPx = fragment.dpToPx(21f)
                // In every branch the top is location[1] + y - popupHeight, so the popup's bottom
                // meets the touch point. For example, with screenWidth 1080, popupWidth 300 and x
                // 900, 1200 > 1080, so the left edge is location[0] + 590.
                if (x + popupWidth > screenWidth) {
                    fragment.hintPopup!!.showAtLocation(
                        view,
                        Gravity.NO_GRAVITY,
                        location[0] + x - 10 - popupWidth,
                        location[1] + y - popupHeight
                    )
                } else if (x + arrowPx - popupWidth / 2 < 0) {
                    fragment.hintPopup!!.showAtLocation(
                        view,
                        Gravity.NO_GRAVITY,
                        location[0] + x - 10 - (x + arrowPx),
                        location[1] + y - popupHeight
                    )
                } else {
                    // Centred on the touch, less 10 px: x 500 with popupWidth 300 puts the left
                    // edge at location[0] + 340.
                    fragment.hintPopup!!.showAtLocation(
                        view,
                        Gravity.NO_GRAVITY,
                        location[0] + x - 10 - popupWidth / 2,
                        location[1] + y - popupHeight
                    )
                }

                // Short presses dismiss the popup after 2 seconds, while a long press leaves it
                // up. The check covers a popup already dismissed or cleared by then.
                if (!isLong) {
                    view.postDelayed({
                        if (fragment.hintPopup != null && fragment.hintPopup!!.isShowing) {
                            fragment.hintPopup!!.dismiss()
                        }
                    }, 2000)
                }
            }
        } else {
            if (LoginHelper.isLoginExpired(response.code, response.message)) {
                fragment.onLoginExpired()
                return
            }
            ToastUtil.showToast(response.message)
        }
    } catch (e: Exception) {
        ToastUtil.showToast(e.toString())
    }
}
