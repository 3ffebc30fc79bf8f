/*
 * Robolectric tests exercise BillEditActivity's keypad, category picker and save paths. When
 * logged out, bills go into TagCache's month cache. When logged in, after login() gets a token
 * from StubServer, they are sent through the ServiceBuilder API and read back with serverBills().
 * The test class subscribes to EventBus itself and records the tag of each BillChangedEvent.
 */
package com.daltavo.app.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.tag.ui.dialog.TagCache
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillBean
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillChangedEvent
import com.xy.powersave.wishess.R
import common.net.util.ServiceBuilder
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import testutil.waitUntil
import ui.common.util.AgreementUrls

@RunWith(RobolectricTestRunner::class)
class BillEditActivityTest {
    /**
     * take(7) on this yyyy-MM-dd string gives the yyyy-MM month key used by the cache and by the
     * month query.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
    /**
     * A getter, so each use builds a new service from ServiceBuilder(2).
     */
    private val api get() = ServiceBuilder(2).create()
    private val events = mutableListOf<Int>()

    @Subscribe
    fun onEvent(event: BillChangedEvent) {
        events += event.tag
    }

    private fun open(intent: Intent? = null) = Robolectric.buildActivity(BillEditActivity::class.java, intent).setup().get()

    /**
     * Depth-first search for the first TextView whose text equals the string; returns null if none
     * matches.
     */
    private fun View.find(text: String): View? = if (this is TextView && this.text.toString() == text) this
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(text) } }

    /**
     * Clicks the keypad key whose text equals each character; !! fails the test on any character
     * that has no key.
     */
    private fun BillEditActivity.type(keys: String) =
        keys.forEach { findViewById<View>(R.id.bill_edit_keypad).find("$it")!!.performClick() }

    private fun BillEditActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun login() {
        StubServer.start()
        AgreementUrls.put("login_token", runBlocking { api.getToken(HashMap(), "bill-editor-test") }.data!!.token)
        AgreementUrls.put("is_login", true)
    }

    /**
     * Flattens every daily group from page 1 of the current month into one list of bills.
     */
    private fun serverBills() = runBlocking { api.getMonthBill(today.take(7), 1) }.data!!.dailyBillDetailList!!.flatMap { it.userAccountBooks!! }

    @Test
    fun loggedOutNewIncomeGoesIntoTheCachedMonthAndSaveCloses() {
        val editor = open()
        editor.findViewById<View>(R.id.bill_edit_income).performClick()
        editor.findViewById<View>(R.id.bill_edit_categories).find("奖金")!!.performClick()
        editor.type("12.5")
        editor.findViewById<View>(R.id.bill_edit_save).performClick()

        val month = TagCache.getBillItems()!!.single { it.date == today.take(7) }.jzHomeBillBean!!
        val book = month.dailyBillDetailList!!.single().userAccountBooks!!.single()
        assertEquals(listOf("奖金", "12.5", 1), listOf(book.billName, book.billAmount, book.billType))
        // stripTrailingZeros lets a total such as 12.50 compare equal to "12.5".
        assertEquals("12.5", month.totalIncomeAmount.toBigDecimal().stripTrailingZeros().toPlainString())
        assert(editor.isFinishing)
    }

    @Test
    fun emptyOrZeroAmountIsRefusedAndSaveAgainResetsTheForm() {
        val editor = open()
        // Save-again with amount 0 is refused with a toast and caches nothing.
        editor.findViewById<View>(R.id.bill_edit_again).performClick()
        editor.type("0")
        editor.findViewById<View>(R.id.bill_edit_save).performClick()
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast())
        assertNull(TagCache.getBillItems())

        editor.type("8")
        editor.findViewById<View>(R.id.bill_edit_categories).find("交通")!!.performClick()
        // Save-again stores the bill but keeps the screen open, resetting the amount to 0 and the
        // category to the default.
        editor.findViewById<View>(R.id.bill_edit_again).performClick()
        assertEquals("8", TagCache.getBillItems()!!.single().jzHomeBillBean!!.totalExpenditureAmount.toBigDecimal().stripTrailingZeros().toPlainString())
        assertEquals(listOf("0", "餐饮"), listOf(editor.text(R.id.htpc), editor.text(R.id.bxqn_srem)))
        assertFalse(editor.isFinishing)
    }

    @Test
    fun loggedInNewBillIsCreatedOnTheServerAndTheTabIsTold() {
        login()
        // Registered only around the save, so events holds just that save's tags, and 100 is
        // expected.
        EventBus.getDefault().register(this)
        val editor = open()
        editor.type("30")
        editor.findViewById<View>(R.id.bill_edit_save).performClick()
        // The server call is asynchronous, so the test waits for the editor to finish.
        waitUntil { editor.isFinishing }
        EventBus.getDefault().unregister(this)

        assertEquals(listOf(100), events)
        assert(serverBills().any { it.billName == "餐饮" && it.billAmount == "30" })
        assertNull(TagCache.getBillItems())
    }

    @Test
    fun editFromTheDetailScreenIsSentToTheServerAndShownThere() {
        login()
        val bill = runBlocking { api.createBill(BillBean(billName = "交通", billAmount = "9", billDate = today, tagName = "t", remarks = "r")) }.data!!
        // The detail screen receives every field as an extra and starts the editor for a result;
        // replaying that intent should prefill the amount, the category, and the tag joined with
        // the remarks.
        val detail = Robolectric.buildActivity(BillDetailActivity::class.java, Intent().putExtra("billId", bill.id)
            .putExtra("dailyBillId", bill.dailyBillId).putExtra("billTypeName", "支出").putExtra("billName", "交通")
            .putExtra("billAmount", "9").putExtra("billDate", today).putExtra("billType", 2).putExtra("tagName", "t")
            .putExtra("remarks", "r").putExtra("chooseMonth", today.take(7))).setup().get()
        detail.findViewById<View>(R.id.vhrprqp_wpzm).performClick()
        val started = shadowOf(detail).nextStartedActivityForResult
        val editor = open(started.intent)
        assertEquals(listOf("9", "交通", "tr"), listOf(editor.text(R.id.htpc), editor.text(R.id.bxqn_srem), editor.text(R.id.tjfaiow_jnksfgt)))

        // The arrow key deletes the last digit, so "9" becomes empty and then "7".
        editor.type("←7")
        editor.findViewById<View>(R.id.bill_edit_save).performClick()
        waitUntil { editor.isFinishing }
        assertEquals(100, shadowOf(editor).resultCode)
        assertEquals("7", serverBills().single { it.id == bill.id }.billAmount)
        // Feeding the editor's result back makes the detail screen show the new amount.
        shadowOf(detail).receiveResult(started.intent, 100, shadowOf(editor).resultIntent)
        assertEquals("7", detail.findViewById<TextView>(R.id.rfdgg).text.toString())
    }
}
