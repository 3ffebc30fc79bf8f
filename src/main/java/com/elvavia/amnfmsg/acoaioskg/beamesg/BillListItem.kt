/*
 * Each row holds exactly one payload. The header constructor fills dailyBillDetail and the bill
 * constructor fills userAccountBook, both non-null, so id always finds one of them and its !!
 * never throws.
 */
package com.elvavia.amnfmsg.acoaioskg.beamesg

import com.chad.library.adapter.base.entity.SectionEntity
import com.elvavia.amnfmsg.acoaioskg.beamesg.HomeBillBean.DailyBillDetail
import com.elvavia.amnfmsg.acoaioskg.beamesg.HomeBillBean.UserAccountBook

/** A row of the bill list: a day header or one bill. */
class BillListItem private constructor(
    override val isHeader: Boolean,
    val dailyBillDetail: DailyBillDetail?,
    val userAccountBook: UserAccountBook?
) : SectionEntity {
    constructor(isHeader: Boolean, detail: DailyBillDetail) : this(isHeader, detail, null)
    constructor(book: UserAccountBook) : this(false, null, book)

    val id: Long get() = dailyBillDetail?.id ?: userAccountBook!!.id
}
