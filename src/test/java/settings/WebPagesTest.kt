/*
 * Robolectric tests for the agreement and web pages. Each test builds the activity from intent
 * extras through setup(), then checks the shadow WebView's last loaded URL and last evaluated
 * script. Before every test the StubServer is started and login_token is stored as tok1, which is
 * the token the pages are expected to inject. A type 0 page fetches its URLs from the server and
 * gets the answer on another thread, so those tests drain the main looper with waitUntil. Other
 * types load during setup, so their tests assert at once.
 */
package settings

import android.content.Intent
import android.view.KeyEvent
import android.webkit.WebView
import com.obnovo.agreement.AgreementActivity
import com.obnovo.agreement.WebActivity
import com.xy.powersave.wishess.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import testutil.waitUntil
import ui.common.util.AgreementUrls

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    @Before
    fun setUp() {
        StubServer.start()
        AgreementUrls.put("login_token", "tok1")
    }

    /**
     * Passes the key under url, along with title and type. setup() runs create, start and resume,
     * so any synchronous load has already happened when the WebView is read.
     */
    private fun agreement(key: String, type: Int) = Robolectric.buildActivity(AgreementActivity::class.java,
        Intent().putExtra("url", key).putExtra("title", "t").putExtra("type", type)).setup().get()

    @Test
    fun typeZeroRefreshesUrlsFromServerThenLoadsItsPage() {
        val web = shadowOf(agreement("user_agreement", 0).findViewById<WebView>(R.id.web_view))
        waitUntil { web.lastLoadedUrl != null }
        // The refresh rewrites stored URLs from the server's reply: user_agreement resolves to the
        // page with type=2, and keys that were not asked for, such as detailed_list_agreement, are
        // stored too.
        assertEquals(StubServer.baseUrl + "agreement/page?type=2", web.lastLoadedUrl)
        assertEquals(StubServer.baseUrl + "agreement/page?type=8", AgreementUrls.getString("detailed_list_agreement"))
    }

    @Test
    fun unknownKeyShowsTheErrorPage() {
        val web = shadowOf(agreement("nothing", 0).findViewById<WebView>(R.id.web_view))
        waitUntil { web.lastLoadedUrl != null }
        // A key missing from the refreshed URLs ends on the error page.
        assertEquals("https://error/", web.lastLoadedUrl)
    }

    @Test
    fun otherTypesLoadTheStoredUrlAndGiveTheTokenOnlyToItsHost() {
        AgreementUrls.put("privacy_agreement", "https://own.example/p")
        val view = agreement("privacy_agreement", 1).findViewById<WebView>(R.id.web_view)
        val web = shadowOf(view)
        assertEquals("https://own.example/p", web.lastLoadedUrl)
        // Calls the client directly to simulate a finished load. A page on another host gets no
        // script, while the stored URL's host gets the token written into localStorage.
        web.webViewClient.onPageFinished(view, "https://other.example/x")
        assertNull(web.lastEvaluatedJavascript)
        web.webViewClient.onPageFinished(view, "https://own.example/p")
        assertEquals("window.localStorage.setItem('token','tok1');", web.lastEvaluatedJavascript)
    }

    @Test
    fun webPageLoadsUrlGivesTokenOnceAndClosesOnBack() {
        val a = Robolectric.buildActivity(WebActivity::class.java,
            Intent().putExtra("url", "https://site.example/").putExtra("title", "t")).setup().get()
        val view = a.findViewById<WebView>(R.id.miyk_gkwd)
        val web = shadowOf(view)
        assertEquals("https://site.example/", web.lastLoadedUrl)
        web.webViewClient.onPageFinished(view, "https://site.example/")
        assertTrue(web.lastEvaluatedJavascript!!.contains("'tok1'"))
        // The token changes after the first injection, yet the last script still carries tok1, so
        // a second finished load does not inject the new token.
        AgreementUrls.put("login_token", "tok2")
        web.webViewClient.onPageFinished(view, "https://site.example/")
        assertTrue(web.lastEvaluatedJavascript!!.contains("'tok1'"))
        // The activity handles the Back key itself and finishes.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(a.isFinishing)
    }
}
