package com.daltavo.app.activity

/**
 * Callback form of resetMonth, for code that takes a () -> Unit.
 */
class PopupDismissAction(private val statisticsActivity: StatisticsActivity): () -> Unit  {
    override fun invoke() {
        statisticsActivity.resetMonth()
    }

}
