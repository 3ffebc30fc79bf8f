/*
 * Exercises the splash screen's consent flow against the stub server. A first launch shows
 * PrivacyDialog, and agreeing stores consent, initializes the SDK and shows lglrhfd. Once the main
 * looper is moved four seconds on, the splash hands off to MainActivity. Disagreeing finishes the
 * screen, and once privacyAgreed is set a later launch shows no dialog. The click and idle4s
 * helpers act on Robolectric's latest dialog and main looper, so click works only after a launch
 * has shown the dialog.
 */
package com.xy.powersave.wishess.ui.splash

import android.content.Intent
import android.os.Looper
import android.view.View
import com.account.manager.UserManager
import com.obnovo.smfnsmg.MainActivity
import com.xy.powersave.wishess.R
import core.config.common.AppConfig
import core.ui.view.widget.dialog.privacy.PrivacyDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.StubServer
import testutil.waitUntil
import ui.common.util.AgreementUrls
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Before
    fun server() {
        StubServer.start()
    }

    /**
     * The default Intent carries no extras, so an "index" reaching MainActivity comes only from
     * what a test passes here.
     */
    private fun launch(intent: Intent = Intent()) =
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    private fun click(id: Int) = (ShadowDialog.getLatestDialog() as PrivacyDialog).findViewById<View>(id).performClick()

    /**
     * Moves simulated main-looper time four seconds on, past the delay before the splash starts
     * the next screen.
     */
    private fun idle4s() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000))

    @Test
    fun firstLaunchAgreeStartsSdkSplashAndMainAfter4s() {
        val splash = launch(Intent().putExtra("index", 2))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        click(R.id.privacy_agree)
        assertTrue(AppConfig.privacyAgreed)
        assertTrue(UserManager.instance.sdkInitialized)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.lglrhfd).visibility)
        // The token and agreement urls are fetched in the background, so both are polled for
        // before the clock is moved on.
        waitUntil {
            AgreementUrls.getString("login_token").isNotEmpty() &&
                AgreementUrls.getString("detailed_list_agreement").endsWith("type=8")
        }
        idle4s()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The index extra of 2 given to the splash is passed on unchanged to MainActivity.
        assertEquals(2, next.getIntExtra("index", 0))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun disagreeClosesTheAppAndALaterLaunchSkipsTheDialog() {
        val first = launch()
        click(R.id.privacy_disagree)
        assertTrue(first.isFinishing)
        assertFalse(AppConfig.privacyAgreed)
        idle4s()
        // Even after the delay nothing is started, so disagreeing stops the handoff.
        assertNull(shadowOf(first).nextStartedActivity)

        AppConfig.privacyAgreed = true
        val later = launch()
        // The count stays at one, the dialog from the first launch, so the later launch showed
        // none.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals(View.VISIBLE, later.findViewById<View>(R.id.lglrhfd).visibility)
    }

    @Test
    fun baiduChannelStoresFixedAgreementUrls() {
        val app = RuntimeEnvironment.getApplication()
        // Sets the channel in the package's application metadata before launch, so the splash
        // reads it. With that channel and consent already given, the privacy agreement url is
        // stored as a fixed value.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("UMENG_CHANNEL", "baidu")
        AppConfig.privacyAgreed = true
        launch()
        assertEquals(
            "https://h5.protocols.example/protocol-config/rysdw/76c16c75a7a74f8db1682fb170c43374.html",
            AgreementUrls.getString("privacy_agreement")
        )
    }
}
