/*
 * The login state is one Boolean in the shared key-value store. show either runs the action or
 * starts the login screen, and isLoginExpired classifies a server answer.
 */
package ui.account.util

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.app.ui.login.LoginActivity
import ui.common.util.AgreementUrls

/** The login state, and the rule that tells a token-expired answer: code 401 or a message with "token过期". */
object LoginHelper {
    fun isLogin() = AgreementUrls.getBoolean("is_login")

    /** Runs [action] when logged in; otherwise opens the login screen. */
    fun show(activity: FragmentActivity, action: () -> Unit) =
        if (isLogin()) action() else activity.startActivity(Intent(activity, LoginActivity::class.java))

    /**
     * Either test suffices: code 500 with "token过期" counts, code 401 with a null message counts,
     * and a null message alone does not.
     */
    fun isLoginExpired(code: Int, message: String?) = code == 401 || message?.contains("token过期") == true
}
