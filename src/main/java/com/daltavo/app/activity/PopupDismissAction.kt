package com.daltavo.app.activity

/**
 * Callback form of dismissHintPopup, for code that takes a () -> Unit.
 */
class PopupDismissAction(private val fragment: BillStatisticsFragment): () -> Unit  {
    override fun invoke() {
        fragment.dismissHintPopup()
    }

}
