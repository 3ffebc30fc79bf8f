package app.ui.cookbook.goods.edit

/**
 * Runs after confirmation and appends one blank row.
 */
class ClearGoodsAction(private val dialog: CookbookEditDialog) : Function0<Unit> {

    override fun invoke() {
        dialog.adapter?.addData(CookbookGoodsBean())
    }
}
