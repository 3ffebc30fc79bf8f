/*
 * Drives SettingsActivity with Robolectric against the stub server, reading login and agreement
 * state from AgreementUrls and AgreementState. login writes the three keys of a signed-in session
 * so a test can set that state without LoginActivity. The tests cover the shown account, logout,
 * relogin through the activity result, the rows that open other screens, the update check, and the
 * confirm dialogs that end in closing the screen.
 */
package settings

import android.content.Intent
import android.os.Looper
import android.view.View
import com.app.ui.login.LoginActivity
import com.obnovo.agreement.AgreementActivity
import com.obnovo.agreement.WebActivity
import com.obnovo.feedback.AboutActivity
import com.obnovo.feedback.FeedbackActivity
import com.obnovo.feedback.SettingsActivity
import com.xy.powersave.wishess.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import testutil.waitUntil
import ui.common.util.AgreementUrls
import ui.config.core.AgreementState
import ui.dialog.core.UpdateDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun setUp() {
        StubServer.start()
    }

    private fun login(phone: String) {
        // Writes stored state only and never contacts the server; the screen reads it when it
        // opens or when a result arrives.
        AgreementUrls.put("is_login", true)
        AgreementUrls.put("login_token", "t")
        AgreementUrls.put("login_phone", phone)
    }

    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    @Test
    fun showsLoginStateLogsOutAndRefreshesAfterLogin() {
        login("13812345678")
        val a = open()
        assertEquals("V 1.0.0", a.text(R.id.jvdg))
        // The phone is shown masked, the way maskPhone masks it.
        assertEquals("138****5678", a.text(R.id.ctdv_sdod))
        // trtwsl logs out: it clears the stored flag and token and puts the prompt text back.
        a.click(R.id.trtwsl)
        assertEquals("点击头像登录", a.text(R.id.ctdv_sdod))
        assertFalse(AgreementUrls.getBoolean("is_login"))
        assertEquals("", AgreementUrls.getString("login_token"))
        a.click(R.id.tozu)
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, started.intent.component!!.className)
        assertEquals(100, started.requestCode)
        // Stored before the result is delivered, so when the screen rereads the phone on that
        // result it shows the new number.
        login("13900001111")
        shadowOf(a).receiveResult(started.intent, 200, null)
        assertEquals("139****1111", a.text(R.id.ctdv_sdod))
    }

    @Test
    fun rowsOpenTheirScreensAndToggleStoresAgreement() {
        AgreementState.getInstance().setAgreed(true)
        val a = open()
        // Clicks a row and returns the intent that click started.
        fun next(id: Int): Intent = a.click(id).let { shadowOf(a).nextStartedActivity }
        // Each agreement row passes its own stored key as the url extra.
        mapOf(R.id.unalsk_tagfcp to "user_agreement", R.id.lsqqa to "privacy_agreement",
            R.id.vaxa_chova to "sdk_list_agreement", R.id.bqjkr_lpchi to "detailed_list_agreement").forEach { (id, key) ->
            val i = next(id)
            assertEquals(AgreementActivity::class.java.name, i.component!!.className)
            assertEquals(key, i.getStringExtra("url"))
        }
        assertEquals(AboutActivity::class.java.name, next(R.id.mbmnhwm).component!!.className)
        assertEquals(FeedbackActivity::class.java.name, next(R.id.cffpgct).component!!.className)
        val web = next(R.id.djeb_sloflib)
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("url")!!.startsWith("https://beian.miit.gov.cn"))

        // With agreement set earlier the toggle starts selected, and clicking it clears the stored
        // agreement.
        assertTrue(a.findViewById<View>(R.id.cxzss_nazbop).isSelected)
        a.click(R.id.cxzss_nazbop)
        assertFalse(AgreementState.getInstance().isAgreed())
    }

    @Test
    fun checkUpdateAsksTheServer() {
        val a = open()
        a.click(R.id.gyfqq)
        // The first check, with the default config, reports the latest version.
        waitUntil { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        val saved = StubServer.configFile
        // Swaps the stub server's config for one offering a newer version, so the second check
        // shows UpdateDialog. The finally block puts the old config back for later tests.
        StubServer.configFile = File.createTempFile("version", ".json").apply {
            writeText("""{"version_message_info":{"status":1,"value":{"versionId":"9.0.0","versionBody":"新","downloadUrl":"http://x/a.apk","mustUpdate":false}}}""")
        }
        try {
            a.click(R.id.gyfqq)
            waitUntil { (ShadowDialog.getLatestDialog() as? UpdateDialog)?.isShowing == true }
        } finally {
            StubServer.configFile = saved
        }
    }

    @Test
    fun cancelAccountTakesTwoConfirmationsThenClosesEverything() {
        login("13812345678")
        AgreementState.getInstance().setAgreed(true)
        val a = open()
        a.click(R.id.spgu_vlak)
        val first = confirmLatest()
        // Confirming the first dialog opens a second one, and both must be confirmed.
        val second = confirmLatest()
        assertNotSame(first, second)
        // After two seconds the screen is still open; after three it is finishing, with login and
        // agreement cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(a.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(a.isFinishing)
        assertFalse(AgreementUrls.getBoolean("is_login"))
        assertFalse(AgreementState.getInstance().isAgreed())
    }

    @Test
    fun revokeAgreementTakesOneConfirmation() {
        val a = open()
        a.click(R.id.tfxmhhj_yvxj)
        confirmLatest()
        // A single confirm is enough, and three seconds later the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(a.isFinishing)
    }
}
