/*
 * Opens the bill editor's tag and date dialogs under Robolectric and drives them by clicking views
 * by id, reading the newest dialog after the main looper is drained. Wheels are moved through
 * NumberPicker's private setValueInternal, reached by reflection, with its second argument true so
 * that the dialog's value-change listener runs. TagCache is seeded before an editor is built,
 * because the tag dialog lists the tags it holds.
 */
package app.tag.ui.dialog.select

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tag.ui.dialog.TagCache
import com.daltavo.app.activity.BillEditActivity
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillBean
import com.shawnlin.numberpicker.NumberPicker
import com.xy.powersave.wishess.R
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BillEditDialogsTest {
    private fun editor() = Robolectric.buildActivity(BillEditActivity::class.java).setup().get()

    /**
     * Idling after the dialog is taken runs the work its show() posted, so a RecyclerView inside
     * is laid out and findViewHolderForAdapterPosition can find its rows.
     */
    private fun shown(): Dialog = ShadowDialog.getLatestDialog().also { shadowOf(android.os.Looper.getMainLooper()).idle() }

    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Moves a wheel as a swipe does: the value changes and the listener hears it. */
    private fun Dialog.pick(id: Int, value: Int) = NumberPicker::class.java
        .getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
        .apply { isAccessible = true }.invoke(findViewById(id), value, true)

    private fun Dialog.wheel(id: Int) = findViewById<NumberPicker>(id)

    @Test
    fun tagDialogListsCachedTagsAddsATagAndHandsBackTrimmedValues() {
        // One cached bill tagged 午饭 gives the dialog exactly one tag to list.
        TagCache.saveBill(BillBean(billName = "餐饮", billAmount = "1", billDate = "2024-05-01", tagName = "午饭"), null)
        val editor = editor()
        editor.findViewById<View>(R.id.tjfaiow_jnksfgt).performClick()
        val tags = shown()
        val list = tags.findViewById<RecyclerView>(R.id.rsgsnba_ceizr)
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(View.VISIBLE, tags.findViewById<View>(R.id.lpajn_jsjmfrj).visibility)
        assertEquals("午饭", tags.text(R.id.cnpoj_fxnb))

        // The first click on vjuur_pqsx clears the selection, and after a second click the field
        // is still empty. Confirming is then refused with a toast, and the dialog stays open.
        tags.click(R.id.vjuur_pqsx)
        assertEquals(View.GONE, tags.findViewById<View>(R.id.lpajn_jsjmfrj).visibility)
        assertEquals("", tags.text(R.id.cnpoj_fxnb))
        tags.click(R.id.vjuur_pqsx)
        tags.click(R.id.hyybpiq_oihyrj)
        assertEquals("标签不能为空", ShadowToast.getTextOfLatestToast())
        assert(tags.isShowing)

        // cnpoj_fxnb opens an add dialog over the tag dialog, and shown() now returns it as the
        // latest one.
        tags.click(R.id.cnpoj_fxnb)
        val add = shown()
        // Whitespace-only input is refused. The padded " 晚饭 " is then trimmed to 晚饭, handed back
        // to the tag dialog, and the add dialog closes.
        add.findViewById<EditText>(R.id.edootgx).setText("   ")
        add.click(R.id.hyybpiq_oihyrj)
        assert(add.isShowing)
        add.findViewById<EditText>(R.id.edootgx).setText(" 晚饭 ")
        add.click(R.id.hyybpiq_oihyrj)
        assert(!add.isShowing)
        assertEquals("晚饭", tags.text(R.id.cnpoj_fxnb))

        // The tag dialog's own edootgx text is trimmed too and appended to the chosen tag, so the
        // editor field reads 晚饭 followed by 加班.
        tags.findViewById<EditText>(R.id.edootgx).setText(" 加班 ")
        tags.click(R.id.hyybpiq_oihyrj)
        assert(!tags.isShowing)
        assertEquals("晚饭加班", editor.findViewById<TextView>(R.id.tjfaiow_jnksfgt).text.toString())
    }

    @Test
    fun dateDialogDaysFollowTheMonthResetGoesToTodayAndConfirmSetsTheBillDate() {
        val editor = editor()
        editor.findViewById<View>(R.id.gexse_biivoom).performClick()
        val dates = shown()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(R.id.giir, R.id.qansgi, R.id.zoemm).map { dates.findViewById<View>(it).visibility })
        // The day wheel's maximum follows year and month together: February 2023 gives 28,
        // February 2024, a leap year, gives 29, and April gives 30.
        dates.pick(R.id.giir, 2023)
        dates.pick(R.id.qansgi, 2)
        assertEquals(28, dates.wheel(R.id.zoemm).maxValue)
        dates.pick(R.id.giir, 2024)
        assertEquals(29, dates.wheel(R.id.zoemm).maxValue)
        dates.pick(R.id.qansgi, 4)
        assertEquals(30, dates.wheel(R.id.zoemm).maxValue)
        dates.pick(R.id.qansgi, 2)

        // The reset view moves all three wheels to today, sets the day range for today's month and
        // then hides itself.
        dates.click(R.id.uyqj_tdxdfa)
        val now = Calendar.getInstance()
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), dates.wheel(R.id.zoemm).maxValue)
        // Calendar months start at 0, so the month wheel, which starts at 1, is compared with
        // MONTH + 1.
        assertEquals(listOf(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)),
            listOf(R.id.giir, R.id.qansgi, R.id.zoemm).map { dates.wheel(it).value })
        assertEquals(View.GONE, dates.findViewById<View>(R.id.uyqj_tdxdfa).visibility)

        // Confirm writes both forms from the wheels: 2024, 3 and 7 give the zero-padded label
        // 2024年03月07日 and billDate 2024-03-07.
        dates.pick(R.id.giir, 2024)
        dates.pick(R.id.qansgi, 3)
        dates.pick(R.id.zoemm, 7)
        dates.click(R.id.hyybpiq_oihyrj)
        assertEquals("2024年03月07日", editor.findViewById<TextView>(R.id.gexse_biivoom).text.toString())
        assertEquals("2024-03-07", editor.billDate)
    }

    @Test
    fun yearOnlyDateDialogHidesMonthAndDay() {
        // Built directly with false and true, which give the year-only form with the month and day
        // wheels hidden.
        DatePickerDialog(editor(), false, true).show()
        val dates = shown()
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.qansgi, R.id.zoemm).map { dates.findViewById<View>(it).visibility })
    }
}
