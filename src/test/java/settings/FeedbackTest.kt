/*
 * Drives the feedback and about screens with Robolectric against the stub server, using the click,
 * text and type helpers from ScreenActions. A valid form must reach StubServer.feedback and close
 * the screen after a toast. Bad input must show a toast and send nothing. The list size is read
 * before each submit so that only entries added afterwards are checked.
 */
package settings

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.RadioButton
import com.obnovo.feedback.AboutActivity
import com.obnovo.feedback.FeedbackActivity
import com.xy.powersave.wishess.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @Before
    fun setUp() {
        StubServer.start()
    }

    private fun open() = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()

    @Test
    fun aboutShowsTitleAndVersion() {
        val a = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("关于我们", a.text(R.id.zqnoy))
        assertEquals("V1.0.0", a.text(R.id.jvdg))
    }

    @Test
    fun validFormIsSentAndTheAnswerShownBeforeClosing() {
        val a = open()
        // Choosing ljyj colours its label Colorfe7070 and leaves fuzunze_wbbosp in whiteColor.
        a.click(R.id.ljyj)
        val red = a.getColor(R.color.Colorfe7070)
        assertEquals(red, a.findViewById<RadioButton>(R.id.ljyj).currentTextColor)
        assertEquals(a.getColor(R.color.whiteColor), a.findViewById<RadioButton>(R.id.fuzunze_wbbosp).currentTextColor)
        // The content is trimmed before sending, so the server receives it without the spaces.
        a.type(R.id.qfvfp, "  很好用 ")
        a.type(R.id.tnmrnpy_tsmk, "13812345678")
        val before = StubServer.feedback.size
        a.click(R.id.gzxgmla)
        // Submitting is asynchronous, and the screen finishes only after the server has answered.
        waitUntil { a.isFinishing }
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        val sent = StubServer.feedback[before]
        // With ljyj chosen, the request carries feedbackType 99.
        assertEquals(99, sent["feedbackType"].asInt)
        assertEquals("很好用", sent["content"].asString)
        assertEquals("13812345678", sent["contactInformation"].asString)
    }

    @Test
    fun wrongPhoneOrBlankContentIsRefused() {
        val a = open()
        val before = StubServer.feedback.size
        a.type(R.id.qfvfp, "内容")
        // Eleven digits starting with 12 fail the phone check.
        a.type(R.id.tnmrnpy_tsmk, "12345678901")
        a.click(R.id.gzxgmla)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // Content of spaces only counts as blank even with a valid phone.
        a.type(R.id.qfvfp, "   ")
        a.type(R.id.tnmrnpy_tsmk, "13812345678")
        a.click(R.id.gzxgmla)
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // Allows time for any background send before checking that nothing was sent or closed.
        Thread.sleep(300)
        assertFalse(a.isFinishing)
        assertEquals(before, StubServer.feedback.size)
    }

    @Test
    fun contactDialogCopiesTheNumber() {
        val a = open()
        a.click(R.id.rsbq_nsskbx)
        // The copy button in the contact dialog puts the shown number on the clipboard and shows a
        // toast.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.copy).performClick()
        val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("100000000", clip.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }
}
