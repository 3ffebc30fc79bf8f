/*
 * A plain JSON holder: name and amount start empty and selected starts false.
 */
package app.ui.cookbook.goods.edit

/** One goods row of a cookbook. */
class CookbookGoodsBean {
    var name = ""
    var amount = ""
    var selected = false
}
