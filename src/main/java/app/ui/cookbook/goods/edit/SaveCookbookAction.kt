package app.ui.cookbook.goods.edit

import android.widget.EditText
import app.util.common.CookbookDefaults
import com.xy.powersave.wishess.R

class SaveCookbookAction(
    private val dialog: CookbookEditDialog,
    private val goodsList: MutableList<CookbookGoodsBean>
) : () -> Unit {

    /**
     * Builds a new bean; a new cookbook's id is stored first so the next new cookbook gets this id
     * plus one. Edits keep the stored id.
     */
    override fun invoke() {
        val cookbook = CookbookBean()
        if (dialog.cookbook == null) dialog.saveCookbookId(dialog.cookbookId)
        cookbook.id = dialog.cookbookId
        // Edits keep the existing name; new cookbooks get the default name.
        if (dialog.cookbook != null) {
            cookbook.name = dialog.cookbook.name
        } else {
            cookbook.name = CookbookDefaults.defaultName()
        }
        cookbook.title = dialog.findViewById<EditText>(R.id.xcpbing_sxxb).text.toString().trim()
        cookbook.goods = goodsList
        if (dialog.cookbook != null) {
            CookbookRepository.update(cookbook)
        } else {
            CookbookRepository.add(cookbook)
        }
        dialog.listener?.onSave()
        dialog.dismiss()
    }
}
