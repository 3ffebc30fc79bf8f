package tmpb

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.app.ui.login.LoginActivity
import com.xy.powersave.wishess.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import testutil.waitUntil
import ui.common.util.AgreementUrls

@RunWith(RobolectricTestRunner::class)
class LoginFlowTmp {
    @Test
    fun login() {
        StubServer.start()
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.tnmrnpy_tsmk).setText("13912345678")
        a.findViewById<TextView>(R.id.ycdxgv).performClick()
        waitUntil { StubServer.lastSmsCode("13912345678") != null }
        a.findViewById<EditText>(R.id.mwwwswt_eeuy).setText(StubServer.lastSmsCode("13912345678"))
        a.findViewById<ImageView>(R.id.napotw_ocbpb).performClick()
        println("token before: '" + AgreementUrls.getString("login_token") + "'")
        a.findViewById<TextView>(R.id.kcblnc).performClick()
        waitUntil { a.isFinishing }
        println("result " + shadowOf(a).resultCode + " token " + AgreementUrls.getString("login_token") + " is_login " + AgreementUrls.getBoolean("is_login"))
        AgreementUrls.put("login_token", "stale")
        val b = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        b.findViewById<EditText>(R.id.tnmrnpy_tsmk).setText("13912345678")
        b.findViewById<EditText>(R.id.mwwwswt_eeuy).setText(StubServer.lastSmsCode("13912345678"))
        b.findViewById<ImageView>(R.id.napotw_ocbpb).performClick()
        b.findViewById<TextView>(R.id.kcblnc).performClick()
        waitUntil { b.isFinishing }
        println("stale -> " + AgreementUrls.getString("login_token"))
    }
}
