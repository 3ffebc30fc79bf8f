/*
 * Saves changes to an existing bill. It follows createBillWork's flow but shows a success toast
 * instead of posting an event. With type 2 it returns the edited bill to the caller under
 * "singleBillBean" with result code 100, then finishes. Any other type resets only the date,
 * category and related labels. Error handling is the same: a login-expiry check, a message toast,
 * and a dialog dismiss on exceptions.
 */
package com.elvavia.amnfmsg.acoaioskg

import android.widget.ImageView
import android.widget.TextView
import com.daltavo.app.activity.BillEditActivity
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillBean
import com.xy.powersave.wishess.R
import java.text.SimpleDateFormat
import java.util.Calendar
import common.net.util.ServiceBuilder
import ui.account.util.LoginHelper
import ui.common.util.ToastUtil

suspend fun editBillWork(activity: BillEditActivity, bill: BillBean, type: Int) {
    try {
        val response = ServiceBuilder(2).create().editBill(bill)
        activity.dismissProgressDialog()
        if (response.code == 200) {
            ToastUtil.showToast("修改成功")
            if (type == 2) { //返回关闭界面
                // The activity's own intent is reused as the result, so any extras it was started
                // with go back along with the bill.
                activity.intent.putExtra("singleBillBean", bill)
                activity.setResult(100, activity.intent)
                activity.finish()
            } else {
                // Unlike the create path, accountBook, typedAmount and firstInput keep their
                // values, and only these views and billDate reset.
                activity.findViewById<TextView>(R.id.tjfaiow_jnksfgt).text = ""
                val calendar = Calendar.getInstance()
                val format = SimpleDateFormat("yyyy-MM-dd")
                activity.findViewById<TextView>(R.id.gexse_biivoom).text = format.format(calendar.time)
                activity.billDate = format.format(calendar.time)
                activity.findViewById<ImageView>(R.id.mzntu_fyflqbi).setImageResource(activity.categoryList[0].billIconSelect)
                activity.findViewById<TextView>(R.id.bxqn_srem).text = activity.categoryList[0].billName
                activity.findViewById<TextView>(R.id.htpc).text = "0"
            }
        } else {
            if (LoginHelper.isLoginExpired(response.code, response.message)) {
                activity.onLoginExpired()
            } else {
                ToastUtil.showToast(response.message)
            }
        }
    } catch (e: Exception) {
        activity.dismissProgressDialog()
        ToastUtil.showToast(e.toString())
    }
}
