/*
 * Robolectric tests for the wish tab, list and editor. Wishes are kept through WishStore. The
 * editor takes its wish from the static WishEditActivity.wishBean, which must be set before the
 * activity is built. The next free id comes from the wish_id integer in AgreementUrls. The tests
 * check what each screen shows, which activity it starts and what the store holds after a save or
 * delete.
 */
package wish

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.wish.CalendarPicker
import app.wish.WishEditActivity
import app.wish.WishItem
import app.wish.WishListActivity
import app.wish.WishListFragment
import app.wish.WishStore
import com.xy.powersave.wishess.R
import testutil.*
import java.util.Calendar
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.common.util.AgreementUrls

@RunWith(RobolectricTestRunner::class)
class WishTest {
    /**
     * Sets the static bean first because the editor reads it while being created; a null bean
     * makes the editor finish at once.
     */
    private fun edit(wish: WishItem): WishEditActivity {
        WishEditActivity.wishBean = wish
        return Robolectric.buildActivity(WishEditActivity::class.java).setup().get()
    }

    private fun WishEditActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun tabShowsCountAndOpensListAndBlankEditor() {
        WishStore.insertWish(WishItem(id = 1, content = "a"))
        WishStore.insertWish(WishItem(id = 2, content = "b"))
        val a = host(WishListFragment())
        // The tab shows how many wishes are stored, and its buttons open the list and a blank
        // editor.
        assertEquals("2", a.findViewById<TextView>(R.id.cpgjkyy).text)
        a.findViewById<View>(R.id.mhpsf).performClick()
        assertEquals(WishListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.eqjqrfy).performClick()
        assertEquals(WishEditActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // A blank editor gets a new WishItem with id 0; the real id is assigned on save.
        assertEquals(0, WishEditActivity.wishBean!!.id)
    }

    @Test
    fun listShowsWishesOpensOneAndRereadsOnReturn() {
        val c = Robolectric.buildActivity(WishListActivity::class.java).setup()
        assertEquals(View.VISIBLE, c.get().findViewById<View>(R.id.gkqdxdv).visibility)
        WishStore.insertWish(WishItem(id = 5, time = "t", content = "看海"))
        // The list rereads the store on resume: after pause and resume the new wish appears and
        // the empty view is hidden.
        c.pause().resume()
        val rv = c.get().findViewById<RecyclerView>(R.id.paxtijq)
        assertEquals(View.GONE, c.get().findViewById<View>(R.id.gkqdxdv).visibility)
        assertEquals("看海", rv.row(0).findViewById<TextView>(R.id.wish_content).text)
        rv.row(0).performClick()
        assertEquals(WishEditActivity::class.java.name, shadowOf(c.get()).nextStartedActivity.component!!.className)
        assertEquals(5, WishEditActivity.wishBean!!.id)
    }

    @Test
    fun editorSavesNewWishWithTagsAndCompletionDate() {
        val a = edit(WishItem())
        assertEquals("记录心愿", a.findViewById<TextView>(R.id.zqnoy).text)
        assertTrue(a.findViewById<TextView>(R.id.bisyoz_vklbhhs).text.startsWith("写于"))
        val tags = a.findViewById<RecyclerView>(R.id.rwvd_bmoank)
        // The tag list ends with an add row. Saving an empty tag is refused with a toast, and the
        // dialog stays open.
        tags.click(0, R.id.wxb)
        dialog().click(R.id.lzvje)
        assertEquals("标签内容不能为空~", toast())
        dialog().view<EditText>(R.id.nxom).setText("旅行")
        // The counter shows the typed length over a limit of six, so two characters give 2/6.
        assertEquals("2/6", dialog().view<TextView>(R.id.vphf_zzcenhy).text)
        dialog().click(R.id.lzvje)
        tags.click(1, R.id.wxb)
        dialog().view<EditText>(R.id.nxom).setText("读书")
        dialog().click(R.id.lzvje)
        assertEquals("+ 添加标签", tags.row(2).findViewById<TextView>(R.id.wxb).text)
        // New tags go first: after adding 旅行 and then 读书, the rows are 读书, 旅行 and the add row.
        // Deleting row 1 therefore drops 旅行, leaving only 读书 to be saved.
        tags.click(1, R.id.qhik_xxjil)
        assertEquals(2, tags.adapter!!.itemCount)

        // Marking the wish complete reveals the date row.
        a.click(R.id.iagunh_tospnl)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.xawsan).visibility)
        a.click(R.id.pgekc_otpx)
        // The picker takes a zero-based month: 2024, 4, 5 shows as 2024-5-5 and is saved with
        // mMonth 5.
        dialog().view<CalendarPicker>(R.id.unen).updateDate(2024, 4, 5)
        dialog().click(R.id.mxlfmaz_euqyukj)
        assertEquals("2024-5-5", a.findViewById<TextView>(R.id.pgekc_otpx).text)

        a.findViewById<EditText>(R.id.acdn_hkcrvh).setText("去看海")
        a.click(R.id.lzvje)
        assertTrue(a.isFinishing)
        val saved = WishStore.getWishList().single()
        // The first saved wish gets id 1.
        assertEquals(listOf(1, 2024, 5, 5), listOf(saved.id, saved.mYear, saved.mMonth, saved.mDay))
        assertEquals(listOf("读书"), saved.tags)
        assertTrue(saved.complete && saved.content == "去看海")
    }

    @Test
    fun editorRefusesEmptyTextNumbersFromStoredIdAndDeletesAfterConfirm() {
        WishEditActivity.wishBean = null
        assertTrue(Robolectric.buildActivity(WishEditActivity::class.java).setup().get().isFinishing)
        val a = edit(WishItem())
        a.click(R.id.lzvje)
        assertEquals("愿望内容不能为空~", toast())
        assertTrue(WishStore.getWishList().isEmpty() && !a.isFinishing)

        // With wish_id at 7, a new wish gets id 8. Completing it without picking a date saves
        // today's date with a one-based month.
        WishStore.insertWish(WishItem(id = 7, content = "x"))
        AgreementUrls.putInt("wish_id", 7)
        val b = edit(WishItem())
        b.findViewById<EditText>(R.id.acdn_hkcrvh).setText("y")
        b.click(R.id.iagunh_tospnl)
        b.click(R.id.lzvje)
        assertEquals(listOf(7, 8), WishStore.getWishList().map { it.id })
        val today = Calendar.getInstance()
        assertEquals(listOf(today[Calendar.YEAR], today[Calendar.MONTH] + 1, today[Calendar.DAY_OF_MONTH]),
            WishStore.getWishList()[1].run { listOf(mYear, mMonth, mDay) })
        // Saving an existing wish leaves wish_id at 8.
        edit(WishStore.getWishList()[0]).click(R.id.lzvje)
        assertEquals(8, AgreementUrls.getInt("wish_id"))

        val e = edit(WishStore.getWishList()[0])
        // A stored wish opens under a different title, and deleting it needs the dialog's confirm
        // before it is removed.
        assertEquals("编辑心愿", e.findViewById<TextView>(R.id.zqnoy).text)
        e.click(R.id.wvgdrx_oaczm)
        dialog().click(R.id.lzvje)
        assertEquals("删除成功", toast())
        assertEquals(listOf(8), WishStore.getWishList().map { it.id })
    }
}
