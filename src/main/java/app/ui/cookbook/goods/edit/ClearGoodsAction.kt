package app.ui.cookbook.goods.edit

/**
 * Appends one blank row after the ad gate.
 */
class ClearGoodsAction(private val dialog: CookbookEditDialog) : Function0<Unit> {

    override fun invoke() {
        dialog.adapter?.addData(CookbookGoodsBean())
    }
}
