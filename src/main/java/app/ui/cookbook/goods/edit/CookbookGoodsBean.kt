package app.ui.cookbook.goods.edit

/** One goods row of a cookbook. The adapters call amount "price" and selected "isChecked". */
class CookbookGoodsBean {
    var name = ""
    var amount = ""
    var selected = false
    var price: String get() = amount; set(value) { amount = value }
    var isChecked: Boolean get() = selected; set(value) { selected = value }
}
