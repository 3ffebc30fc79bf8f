package ui.ext.core

/** The phone number with its middle four digits hidden: 138****5678. */
fun maskPhone(phone: String?): CharSequence =
    if (phone != null && phone.length == 11) phone.replaceRange(3, 7, "****") else phone.orEmpty()
