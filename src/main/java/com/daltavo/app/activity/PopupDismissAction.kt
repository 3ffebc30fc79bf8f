package com.daltavo.app.activity

/**
 * Callback form of dismissHintPopup, for code that takes a () -> Unit.
 */
class PopupDismissAction(private val statisticsActivity: BillStatisticsFragment): () -> Unit  {
    override fun invoke() {
        statisticsActivity.dismissHintPopup()
    }

}
