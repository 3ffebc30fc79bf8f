package app.ui.cookbook.goods.edit

/**
 * Appends one blank row after the ad gate.
 */
class ClearGoodsAction(private val dialog: CookbookEditDialog) : () -> Unit {

    override fun invoke() {
        dialog.adapter?.addData(CookbookGoodsBean())
    }
}
