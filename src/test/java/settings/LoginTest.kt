/*
 * Drives LoginActivity against the stub server. logIn types the phone and asks for a code, waits
 * for the stub to record a new one, types it, ticks the agreement and submits. The tests then
 * check what login leaves behind: the activity result, the stored is_login, login_phone and
 * login_token, and one BillChangedEvent. Refused input, the sixty-second code countdown on ycdxgv
 * and the agreement links are covered separately.
 */
package settings

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.app.ui.login.LoginActivity
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillChangedEvent
import com.obnovo.agreement.AgreementActivity
import com.xy.powersave.wishess.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import testutil.waitUntil
import ui.common.util.AgreementUrls
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    class Catcher {
        val tags = mutableListOf<Int>()
        @Subscribe
        fun on(e: BillChangedEvent) { tags += e.tag }
    }

    private val phone = "13812345678"

    @Before
    fun setUp() {
        StubServer.start()
    }

    private fun open() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** Asks for a code, types it, ticks the agreement box and logs in. */
    private fun logIn(a: LoginActivity) {
        a.type(R.id.tnmrnpy_tsmk, phone)
        // Keeps the previous code so the wait below needs a newly sent code and not one left over
        // from an earlier request.
        val old = StubServer.lastSmsCode(phone)
        a.click(R.id.ycdxgv)
        waitUntil { StubServer.lastSmsCode(phone).let { it != null && it != old } }
        a.type(R.id.mwwwswt_eeuy, StubServer.lastSmsCode(phone)!!)
        // napotw_ocbpb ticks the agreement box; without it the login is refused, as checked below.
        a.click(R.id.napotw_ocbpb)
        a.click(R.id.kcblnc)
        // The activity finishes once the server has answered the login.
        waitUntil { a.isFinishing }
    }

    @Test
    fun logsInWithSmsCodeStoresStateAndPostsTheBillEvent() {
        val catcher = Catcher()
        EventBus.getDefault().register(catcher)
        val a = open()
        // Unregistering in finally keeps the catcher off the default bus even if login throws, so
        // later tests see no extra subscriber.
        try {
            logIn(a)
        } finally {
            EventBus.getDefault().unregister(catcher)
        }
        // Result code 200 reports a successful login to the opener, and SettingsTest feeds the
        // same code back.
        assertEquals(200, shadowOf(a).resultCode)
        assertTrue(AgreementUrls.getBoolean("is_login"))
        assertEquals(phone, AgreementUrls.getString("login_phone"))
        assertTrue(AgreementUrls.getString("login_token").isNotEmpty())
        // Exactly one event, with tag 1, is posted.
        assertEquals(listOf(1), catcher.tags)
    }

    @Test
    fun expiredTokenIsRenewedAndLoginRetried() {
        // The stub server doesn't know this token, so login succeeds only if a new one is fetched
        // and the call is retried.
        AgreementUrls.put("login_token", "stale")
        val a = open()
        logIn(a)
        assertEquals(200, shadowOf(a).resultCode)
        assertNotEquals("stale", AgreementUrls.getString("login_token"))
    }

    @Test
    fun loginWithoutAgreementOrWithBadInputIsRefused() {
        val a = open()
        a.type(R.id.tnmrnpy_tsmk, phone)
        a.type(R.id.mwwwswt_eeuy, "1234")
        // Valid-looking phone and code still give the agreement toast, because the box isn't
        // ticked.
        a.click(R.id.kcblnc)
        assertEquals("登录需要同意用户协议", ShadowToast.getTextOfLatestToast())
        // A seven-digit phone is refused before any code is requested.
        a.type(R.id.tnmrnpy_tsmk, "1381234")
        a.click(R.id.ycdxgv)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        assertFalse(AgreementUrls.getBoolean("is_login"))
    }

    @Test
    fun codeButtonCountsDownSixtySeconds() {
        val a = open()
        a.type(R.id.tnmrnpy_tsmk, phone)
        a.click(R.id.ycdxgv)
        // idle() runs the first tick, which leaves 59 seconds.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("重新获取（59s）", a.text(R.id.ycdxgv))
        // After 30 more seconds 29 remain; after another 30 the countdown has ended and the button
        // shows its plain text.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("重新获取（29s）", a.text(R.id.ycdxgv))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("重新获取", a.text(R.id.ycdxgv))
    }

    @Test
    fun agreementLinksOpenAgreementScreen() {
        val a = open()
        val text = a.findViewById<TextView>(R.id.gaha).text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The first clickable span covers the user agreement title, and the second opens the
        // privacy agreement.
        assertEquals("《用户协议》", text.substring(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])))
        spans[1].onClick(a.findViewById(R.id.gaha))
        val i = shadowOf(a).nextStartedActivity
        assertEquals(AgreementActivity::class.java.name, i.component!!.className)
        // The extra names a stored key, not an address, and type is 0 for this link.
        assertEquals("privacy_agreement", i.getStringExtra("url"))
        assertEquals(0, i.getIntExtra("type", -1))
    }
}
