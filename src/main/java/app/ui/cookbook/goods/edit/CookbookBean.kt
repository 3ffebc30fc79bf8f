/*
 * Gson maps this holder to and from JSON. time is stamped with the creation moment as yyyy-MM-dd
 * HH:mm unless stored JSON overwrites it.
 */
package app.ui.cookbook.goods.edit

import java.text.SimpleDateFormat
import java.util.Date

/** A stored cookbook: its goods list, with the time it was last saved. */
class CookbookBean {
    var id = 0
    var name: String? = null
    var title: String? = null
    var goods: MutableList<CookbookGoodsBean>? = null
    var time: String? = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())
}
