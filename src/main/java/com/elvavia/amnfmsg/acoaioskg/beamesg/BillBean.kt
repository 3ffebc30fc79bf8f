package com.elvavia.amnfmsg.acoaioskg.beamesg

import java.io.Serializable

/** One bill as created, edited and listed; also the "singleBillBean" result of the editor. */
class BillBean(
    var id: Long = 0,
    var billName: String? = null,
    var billAmount: String = "0",
    var billDate: String? = null,
    var billType: Int = 2,
    var booksType: Int = 1,
    var remarks: String? = null,
    var tagName: String? = null,
    var dailyBillId: Long = 0,
    var chooseMonth: String = ""
) : Serializable
