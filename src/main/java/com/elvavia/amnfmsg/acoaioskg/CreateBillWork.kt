/*
 * Sends a new bill to the server and acts on the reply for the calling BillEditActivity. On code
 * 200 it posts a BillChangedEvent and then, depending on type, either closes the screen or resets
 * the form for another entry. Any other code goes to the login-expiry check or shows the server
 * message.
 */
package com.elvavia.amnfmsg.acoaioskg

import android.widget.ImageView
import android.widget.TextView
import com.daltavo.app.activity.BillEditActivity
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillBean
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillChangedEvent
import com.xy.powersave.wishess.R
import java.text.SimpleDateFormat
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import common.net.util.ServiceBuilder
import ui.account.util.LoginHelper
import ui.common.util.ToastUtil

suspend fun createBillWork(activity: BillEditActivity, bill: BillBean, type: Int) {
    try {
        // Any exception from this call or from the UI updates below falls into the catch, which
        // shows the exception text as a toast.
        val response = ServiceBuilder(2).create().createBill(bill)
        activity.dismissProgressDialog()
        if (response.code == 200) {
            // The event is posted before the type check, so subscribers hear of the new bill
            // whether or not the screen closes.
            EventBus.getDefault().post(BillChangedEvent(100))
            if (type == 2) { //返回关闭界面
                activity.finish()
            } else {
                // Any type other than 2 keeps the screen open. It sets the account book to -1 and
                // clears both amount strings so the next bill starts empty.
                activity.accountBook = -1
                activity.findViewById<TextView>(R.id.tjfaiow_jnksfgt).text = ""
                activity.typedAmount = ""
                activity.firstInput = ""
                // One Calendar instance feeds both the label and billDate, so both hold the same
                // yyyy-MM-dd string for today.
                val calendar = Calendar.getInstance()
                val format = SimpleDateFormat("yyyy-MM-dd")
                activity.findViewById<TextView>(R.id.gexse_biivoom).text = format.format(
                    calendar.time
                )
                activity.billDate = format.format(calendar.time)
                // Category falls back to the first entry of categoryList. An empty list throws
                // here and ends in the catch toast.
                activity.findViewById<ImageView>(R.id.mzntu_fyflqbi).setImageResource(activity.categoryList[0].billIconSelect)
                activity.findViewById<TextView>(R.id.bxqn_srem).text =
                    activity.categoryList[0].billName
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
        // The dialog is dismissed here too, because the exception may come before the dismiss
        // after the request.
        activity.dismissProgressDialog()
        ToastUtil.showToast(e.toString())
    }
}
