package com.elvavia.amnfmsg.acoaioskg.beamesg

/** Tag 1: logged in; -1 and 100: bills changed. */
class BillChangedEvent(val tag: Int)
