/*
 * Drives the cookbook tab (Cookbookfragment) and CookbookEditDialog through Robolectric.
 * CookbookRepository and the "cookbook_id" counter in AgreementUrls are the shared stored state.
 * open builds a dialog in a fresh activity and routes its Callback into result, goods types a name
 * and amount into one row, and stored builds a bean ready to insert. The tests check that the
 * list, the dialog rows and the repository stay in step through toggling, saving, editing,
 * deleting after a confirm, and numbering new cookbooks.
 */
package cookbook

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.cookbook.goods.edit.CookbookBean
import app.ui.cookbook.goods.edit.CookbookEditDialog
import app.ui.cookbook.goods.edit.CookbookGoodsBean
import app.ui.cookbook.goods.edit.CookbookRepository
import com.xy.powersave.wishess.R
import com.xy.powersave.wishess.ui.cookbook.Cookbookfragment
import testutil.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ui.common.util.AgreementUrls

@RunWith(RobolectricTestRunner::class)
class CookbookTest {
    /**
     * Set by the dialog's Callback, so it reads "saved" or "cancelled" after a save or cancel
     * click; empty means neither fired.
     */
    private var result = ""

    private fun open(cookbook: CookbookBean? = null): CookbookEditDialog {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A null cookbook opens the dialog for a new entry, and a stored bean opens it for editing
        // that bean.
        return CookbookEditDialog(activity, cookbook).apply {
            listener = object : CookbookEditDialog.Callback {
                override fun onSave() { result = "saved" }
                override fun onCancel() { result = "cancelled" }
            }
            show()
        }
    }

    private fun CookbookEditDialog.goods(pos: Int, name: String, amount: String) {
        val row = view<RecyclerView>(R.id.ztfqjyq).row(pos)
        // Focus is requested before setText on each field, as a user typing into that field would
        // do.
        row.findViewById<EditText>(R.id.name).apply { requestFocus(); setText(name) }
        row.findViewById<EditText>(R.id.price).apply { requestFocus(); setText(amount) }
    }

    /**
     * The id is fixed at 1 and the name is fixed too; each goods string becomes one item with
     * amount "1".
     */
    private fun stored(title: String, vararg goods: String) = CookbookBean().apply {
        id = 1; name = "我的菜谱"; this.title = title
        this.goods = goods.map { CookbookGoodsBean().apply { this.name = it; amount = "1" } }.toMutableList()
    }

    @Test
    fun tabListsCookbooksTogglesGoodsEditsAndDeletesAfterConfirm() {
        // With an empty repository the empty view gkqdxdv shows, and its add button opens the edit
        // dialog.
        val empty = host(Cookbookfragment())
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.gkqdxdv).visibility)
        empty.findViewById<View>(R.id.obnl_jswjp).performClick()
        assertTrue(dialog() is CookbookEditDialog && dialog().isShowing)

        CookbookRepository.add(stored("周末", "鸡蛋"))
        val a = host(Cookbookfragment())
        val rv = a.findViewById<RecyclerView>(R.id.ztfqjyq)
        assertEquals("周末", rv.row(0).findViewById<TextView>(R.id.title).text)
        assertTrue(rv.row(0).findViewById<TextView>(R.id.time).text.startsWith("时间："))
        val goods = rv.row(0).findViewById<RecyclerView>(R.id.recycler)
        assertEquals("鸡蛋", goods.row(0).findViewById<TextView>(R.id.name).text)
        // Clicking a goods row toggles its selected flag, and a selected name is drawn in
        // color_5B82F5.
        goods.row(0).performClick()
        assertEquals(a.getColor(R.color.color_5B82F5), goods.row(0).findViewById<TextView>(R.id.name).currentTextColor)

        rv.click(0, R.id.uwcxykq)
        assertEquals("周末", dialog().view<EditText>(R.id.xcpbing_sxxb).text.toString())
        assertEquals(View.VISIBLE, dialog().view<RecyclerView>(R.id.ztfqjyq).row(0).findViewById<View>(R.id.info).visibility)
        dialog().dismiss()
        // A new fragment reads from the repository, so the same colour here shows the toggle was
        // stored and not just drawn.
        val reopened = host(Cookbookfragment()).findViewById<RecyclerView>(R.id.ztfqjyq).row(0).findViewById<RecyclerView>(R.id.recycler)
        assertEquals(a.getColor(R.color.color_5B82F5), reopened.row(0).findViewById<TextView>(R.id.name).currentTextColor)
        reopened.row(0).performClick()
        // The second click on the reopened row sets selected back to false in the repository.
        assertFalse(CookbookRepository.getCookbooks().single().goods!!.single().selected)
        // Deleting asks for confirmation first; only lzvje in that dialog removes the cookbook and
        // brings back the empty view.
        rv.click(0, R.id.xxgqk)
        dialog().click(R.id.lzvje)
        assertTrue(CookbookRepository.getCookbooks().isEmpty())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.gkqdxdv).visibility)
    }

    @Test
    fun dialogBuildsRowsAndSavesNewThenEditedCookbook() {
        val d = open()
        val rows = d.view<RecyclerView>(R.id.ztfqjyq)
        // A new cookbook starts with one goods row.
        assertEquals(1, rows.adapter!!.itemCount)
        d.view<EditText>(R.id.xcpbing_sxxb).setText("番茄炒蛋")
        // The counter shows the typed length over 12, so four characters give 4/12.
        assertEquals("4/12", d.view<TextView>(R.id.hsrgvbh).text)
        // Two clicks add two rows (three in all), then ygxphz on row 2 removes one, leaving 2.
        d.click(R.id.obnl_jswjp)
        d.click(R.id.obnl_jswjp)
        rows.click(2, R.id.ygxphz)
        assertEquals(2, rows.adapter!!.itemCount)
        d.goods(0, "番茄", "2个")
        d.goods(1, "鸡蛋", "3个")
        val second = rows.findViewHolderForAdapterPosition(1)!!
        // Binding the second holder to position 0 and back to 1 checks that a reused row shows its
        // own item's text and not the one bound before.
        rows.adapter!!.bindViewHolder(second, 0)
        rows.adapter!!.bindViewHolder(second, 1)
        // klejopd marks row 1 selected, shown by its info view; this is the "true" in the saved
        // list below.
        rows.click(1, R.id.klejopd)
        assertEquals(View.VISIBLE, rows.row(1).findViewById<View>(R.id.info).visibility)
        d.click(R.id.lzvje)
        assertEquals("saved", result)
        assertFalse(d.isShowing)
        val saved = CookbookRepository.getCookbooks().single()
        // The first save takes id 1 and the default name.
        assertEquals(listOf(1, "我的菜谱", "番茄炒蛋"), listOf(saved.id, saved.name, saved.title))
        assertEquals(listOf("番茄2个false", "鸡蛋3个true"), saved.goods!!.map { it.name + it.amount + it.selected })
        // The id counter is stored along with the new cookbook.
        assertEquals(1, AgreementUrls.getInt("cookbook_id"))

        saved.name = "家常"
        CookbookRepository.update(saved)
        // Editing keeps the stored id and name and changes only the title.
        val e = open(saved)
        e.view<EditText>(R.id.xcpbing_sxxb).setText("改名")
        e.click(R.id.lzvje)
        val edited = CookbookRepository.getCookbooks().single()
        assertEquals(listOf(1, "家常", "改名"), listOf(edited.id, edited.name, edited.title))
    }

    @Test
    fun dialogRefusesBlankTitleAndIncompleteRowsNumbersFromStoredIdAndCancels() {
        val d = open()
        d.view<EditText>(R.id.xcpbing_sxxb).setText("  ")
        d.click(R.id.lzvje)
        // A blank title is refused and the dialog stays open.
        assertEquals("请输入标题", toast())
        d.view<EditText>(R.id.xcpbing_sxxb).setText("早餐")
        // A row with a name but no amount is incomplete, so the save is refused and nothing is
        // stored.
        d.goods(0, "牛奶", "")
        d.click(R.id.lzvje)
        assertEquals("请完整输入内容", toast())
        assertTrue(CookbookRepository.getCookbooks().isEmpty() && d.isShowing)

        CookbookRepository.add(stored("a", "米"))
        // With the counter at 5, the next new cookbook gets 6 even though the stored one has id 1.
        AgreementUrls.putInt("cookbook_id", 5)
        val n = open()
        n.view<EditText>(R.id.xcpbing_sxxb).setText("午餐")
        n.goods(0, "米", "1碗")
        n.click(R.id.lzvje)
        assertEquals(listOf(1, 6), CookbookRepository.getCookbooks().map { it.id })
        // Saving an existing cookbook leaves the counter at 6.
        open(CookbookRepository.getCookbooks()[0]).click(R.id.lzvje)
        assertEquals(6, AgreementUrls.getInt("cookbook_id"))

        // xfcw_yeuhz cancels the dialog and calls onCancel.
        open().click(R.id.xfcw_yeuhz)
        assertEquals("cancelled", result)
    }
}
