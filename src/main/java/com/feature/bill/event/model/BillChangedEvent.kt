package com.feature.bill.event.model

/** The one bill event class, under the name LoginActivity posts. */
typealias BillChangedEvent = com.elvavia.amnfmsg.acoaioskg.beamesg.BillChangedEvent
