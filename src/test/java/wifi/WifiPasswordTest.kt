/*
 * Robolectric tests for the WiFi password list and editor. Entries live as a Gson JSON array under
 * password_list in AgreementUrls. Each test writes that store before starting an activity and
 * reads it back after a save or delete. The list is driven through its RecyclerView rows and
 * confirm dialog. The editor is driven through three text fields, two location options and a save
 * button, whose checks and toasts come in a fixed order.
 */
package wifi

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.activity.PasswordListActivity
import com.app.ui.activity.WifiPasswordEditActivity
import com.data.model.PasswordInfo
import com.google.gson.Gson
import com.ui.adapter.PasswordAdapter
import com.xy.powersave.wishess.R
import testutil.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.common.util.AgreementUrls

@RunWith(RobolectricTestRunner::class)
class WifiPasswordTest {
    /**
     * Every field is derived from id so that assertions can tell entries apart; type starts as 1.
     */
    private fun entry(id: Int, name: String = "wifi$id") =
        PasswordInfo().apply { this.id = id; this.name = name; password = "pw$id"; remarks = "r$id"; type = 1 }

    private fun store(list: List<PasswordInfo>) = AgreementUrls.putString("password_list", Gson().toJson(list))

    private fun stored() = Gson().fromJson(AgreementUrls.getString("password_list"), Array<PasswordInfo>::class.java).toList()

    /**
     * With no id the editor opens blank for a new entry; an id is passed under password_id to edit
     * that stored entry.
     */
    private fun editor(id: Int? = null): Activity = Robolectric.buildActivity(WifiPasswordEditActivity::class.java,
        Intent().apply { if (id != null) putExtra("password_id", id) }).setup().get()

    private fun Activity.fill(remarks: String, name: String, password: String) {
        findViewById<EditText>(R.id.nbzgto).setText(remarks)
        findViewById<EditText>(R.id.grzl).setText(name)
        findViewById<EditText>(R.id.ahnscze).setText(password)
    }

    private fun Activity.click(id: Int) = findViewById<android.view.View>(id).performClick()

    @Test
    fun listShowsCopiesOpensEditorAndDeletesAfterConfirm() {
        val empty = Robolectric.buildActivity(PasswordListActivity::class.java).setup().get()
        val emptyAdapter = empty.findViewById<RecyclerView>(R.id.mnsi_ineazup).adapter as PasswordAdapter
        // With nothing stored, the adapter holds no data and falls back to its empty view.
        assertTrue(emptyAdapter.data.isEmpty() && emptyAdapter.hasEmptyView())

        store(listOf(entry(1, "home"), entry(2, "office")))
        val a = Robolectric.buildActivity(PasswordListActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.mnsi_ineazup)
        assertEquals("名称：office", rv.row(1).findViewById<TextView>(R.id.pw_name).text)
        val clip = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // One row button copies the password and another copies the name to the system clipboard,
        // with a toast on success.
        rv.click(0, R.id.xemodv)
        assertEquals("pw1", clip.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", toast())
        rv.click(1, R.id.fevb)
        assertEquals("office", clip.primaryClip!!.getItemAt(0).text)

        rv.click(1, R.id.xbl_aldb)
        // Edit opens the editor for a result with request code 999, passing the row's id rather
        // than its position.
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(WifiPasswordEditActivity::class.java.name, started.intent.component!!.className)
        assertEquals(999, started.requestCode)
        assertEquals(2, started.intent.getIntExtra("password_id", 0))

        rv.click(1, R.id.wbdz_afgwb_vkd)
        // Delete first asks for confirmation, naming the entry. Confirming removes id 2 from both
        // the store and the adapter.
        assertTrue(dialog().view<TextView>(R.id.confirm_message).text.contains("office"))
        dialog().click(R.id.lzvje)
        assertEquals(listOf(1), stored().map { it.id })
        assertEquals(1, (rv.adapter as PasswordAdapter).data.size)

        store(listOf(entry(1), entry(2), entry(3)))
        // Any result from the editor, even RESULT_CANCELED, makes the list reload from storage, so
        // the three stored entries appear.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals(3, (rv.adapter as PasswordAdapter).data.size)
    }

    @Test
    fun editorAddsMarksLocationAndEditsInPlace() {
        val a = editor()
        a.fill("家", "TP-1", "secret")
        a.click(R.id.rlcyd)
        // The two location options are exclusive: choosing one selects its icon and label and
        // leaves the other unselected.
        assertTrue(a.findViewById<ImageView>(R.id.rlcyd).isSelected && a.findViewById<TextView>(R.id.ydal_rttpcod).isSelected)
        assertFalse(a.findViewById<ImageView>(R.id.uivzbz_xuch).isSelected || a.findViewById<TextView>(R.id.lhsytic).isSelected)
        a.click(R.id.exzbnbw)
        assertEquals("保存成功", toast())
        assertTrue(a.isFinishing)
        // A first entry gets id 1, and the chosen option stores type 2; saving shows a toast and
        // finishes the editor.
        assertEquals(listOf(1, 2), stored().map { listOf(it.id, it.type) }.single())

        store(listOf(entry(3), entry(7)))
        val e = editor(3)
        assertEquals("wifi3", e.findViewById<EditText>(R.id.grzl).text.toString())
        // Opening stored id 3, whose type is 1, fills its fields and preselects the other option.
        assertTrue(e.findViewById<ImageView>(R.id.eyovo_lttvoeo).isSelected)
        e.fill("r", "renamed", "p")
        e.click(R.id.exzbnbw)
        // Saving an edit replaces the entry in place, keeping its id, its position and the other
        // entries.
        assertEquals(listOf(3 to "renamed", 7 to "wifi7"), stored().map { it.id to it.name })
    }

    @Test
    fun editorRefusesEmptyFieldsMissingLocationAndA31stEntry() {
        val a = editor()
        // Checks run in the order remarks, password, location, each refusing with its own toast.
        // The store stays the empty string and the editor stays open.
        a.fill("", "n", "p")
        a.click(R.id.exzbnbw)
        assertEquals("请输入备注", toast())
        a.fill("r", "n", "")
        a.click(R.id.exzbnbw)
        assertEquals("请输入wifi密码", toast())
        a.fill("r", "n", "p")
        a.click(R.id.exzbnbw)
        assertEquals("请选择wifi地点", toast())
        assertFalse(a.isFinishing)
        assertEquals("", AgreementUrls.getString("password_list"))

        // With 30 entries stored, a new one is refused with a toast and the count stays 30.
        store((1..30).map { entry(it * 2) })
        val full = editor()
        full.fill("r", "n", "p")
        full.click(R.id.ehyeeq)
        full.click(R.id.exzbnbw)
        assertEquals("最多添加30个", toast())
        assertEquals(30, stored().size)

        // A new id is the largest stored id plus one, not the count: ids 4, 9 and 2 give 10, which
        // is appended at the end.
        store(listOf(entry(4), entry(9), entry(2)))
        val next = editor()
        next.fill("r", "n", "p")
        next.click(R.id.ehyeeq)
        next.click(R.id.exzbnbw)
        assertEquals(10, stored().last().id)
    }
}
