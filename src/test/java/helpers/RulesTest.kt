/*
 * Checks version comparison, mobile number format and login-expiry rules on the plain JVM, without
 * Robolectric.
 */
package helpers

import common.validate.util.PhoneUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ui.account.util.LoginHelper
import ui.utils.core.VersionUtils

class RulesTest {
    @Test
    fun versionsCompareNumberByNumber() {
        // Parts compare as numbers, so 10 ranks above 9 where a text comparison would rank it
        // below.
        assertTrue(VersionUtils.needUpdate("1.2.9", "1.2.10"))
        // When the common parts match, the shorter version is the older one; equal versions need
        // no update.
        assertTrue(VersionUtils.needUpdate("1.2", "1.2.1"))
        assertFalse(VersionUtils.needUpdate("1.3", "1.2.10"))
        assertFalse(VersionUtils.needUpdate("1.0.0", "1.0.0"))
    }

    @Test
    fun mobileNumberIsElevenDigitsFrom13To19() {
        assertTrue(PhoneUtils.isMobilePhone("13812345678"))
        assertFalse(PhoneUtils.isMobilePhone("12812345678"))
        assertFalse(PhoneUtils.isMobilePhone("1381234567"))
        assertFalse(PhoneUtils.isMobilePhone("1381234567a"))
    }

    @Test
    fun tokenExpiredByCodeOrMessage() {
        // Code 401 alone means expired; with another code, a token-expiry message decides it.
        assertTrue(LoginHelper.isLoginExpired(401, ""))
        assertTrue(LoginHelper.isLoginExpired(500, "token过期，请重新登录"))
        assertFalse(LoginHelper.isLoginExpired(500, "服务器错误"))
    }
}
