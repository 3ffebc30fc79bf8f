/*
 * Opens BillEditActivity when invoked; requireActivity throws if the fragment is not attached.
 */
package com.elvavia.amnfmsg.acoaioskg

import android.content.Intent
import com.daltavo.app.activity.BillEditActivity
import com.daltavo.app.activity.BillStatisticsFragment

class OpenBillEditAction(private val fragment: BillStatisticsFragment) : () -> Unit {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireActivity(), BillEditActivity::class.java))
    }
}
