/*
 * Serves as the Gson body of uploadBills and the result of getBillPage. userAccountBooks stays
 * null when absent, and each UserAccount amount is a BigDecimal, sent as a JSON number.
 */
package com.elvavia.amnfmsg.acoaioskg.beamesg

import java.math.BigDecimal

/** A list of bills: the upload of local bills and a page of bills. */
class BillListBean {
    var userAccountBooks: MutableList<UserAccount>? = null

    class UserAccount {
        var billAmount: BigDecimal? = null
        var billDate: String? = null
        var billName: String? = null
        var booksType: Int = 1
        var billType: Int = 2
        var remarks: String? = null
        var tagName: String? = null
    }
}
