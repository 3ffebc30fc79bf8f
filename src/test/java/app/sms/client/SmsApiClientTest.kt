/*
 * Calls SmsApiClient against the local stub server under Robolectric and checks which ApiResult
 * each call yields. Every test starts the stub first. The login tests then store a device token
 * from the raw service under login_token and read back the SMS code the stub issued. One test
 * compares the raw login answer with LoginHelper's expiry rule.
 */
package app.sms.client

import com.client.model.ApiResult
import com.client.model.ConfigRequest
import com.client.model.FeedbackRequest
import common.net.util.ServiceBuilder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer
import ui.account.util.LoginHelper
import ui.common.util.AgreementUrls
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class SmsApiClientTest {
    private val client = SmsApiClient()
    /**
     * Sent with every client call; the deviceId matches the id used to fetch the token.
     */
    private val headers = mapOf<String, Any>("deviceId" to "dev-1", "reqAppSource" to "rysdw")

    @Before
    fun startServer() {
        StubServer.start()
    }

    private fun storeDeviceToken() = runBlocking {
        // create() returns the raw service, whose answers carry code, message and data instead of
        // an ApiResult; a null data fails the test here.
        val token = ServiceBuilder(2).create().getToken(mapOf("appSource" to "rysdw", "reqimei" to "dev-1"), "dev-1").data!!.token
        AgreementUrls.put("login_token", token)
    }

    @Test
    fun signsInWithTheSmsCodeTheServerSent() = runBlocking {
        storeDeviceToken()
        // getSMS must succeed first, because lastSmsCode reads back the code the stub issued for
        // that number.
        assertTrue(client.getSMS(headers, "13800000001", "login") is ApiResult.Success)
        val result = client.login(headers, "13800000001", StubServer.lastSmsCode("13800000001")!!)
        val token = (result as ApiResult.Success).data!!.token
        assertNotEquals(AgreementUrls.getString("login_token"), token)
    }

    @Test
    fun wrongCodeBecomesError() = runBlocking {
        storeDeviceToken()
        client.getSMS(headers, "13800000002", "login")
        // A code the stub never issued; the server's message reaches the caller as the exception
        // message.
        val result = client.login(headers, "13800000002", "0000")
        assertEquals("验证码错误", (result as ApiResult.Error).exception.message)
    }

    @Test
    fun unreachableServerBecomesError() = runBlocking {
        // Nothing listens there, so the call fails while connecting, and the client returns the
        // IOException inside an Error.
        ServiceBuilder.baseUrl = "http://127.0.0.1:1/"
        try {
            val result = client.feedback(FeedbackRequest())
            assertTrue((result as ApiResult.Error).exception is IOException)
        } finally {
            // Runs in finally, so the stub is started again even when the assertion fails.
            StubServer.start()
        }
    }

    @Test
    fun loginWithoutValidTokenIsTokenExpired() = runBlocking {
        AgreementUrls.put("login_token", "unknown")
        val response = ServiceBuilder(2).create().login("13800000003", "1234", headers)
        assertTrue(LoginHelper.isLoginExpired(response.code, response.message))
        // LoginActivity fetches a new token when the message it is handed says so
        val result = client.login(headers, "13800000003", "1234") as ApiResult.Error
        // The client keeps the server's message, so the expiry marker survives into the Error.
        assertTrue(result.exception.message!!.contains("token过期"))
    }

    @Test
    fun versionConfigComesFromTheServersFile() = runBlocking {
        val request = ConfigRequest().apply { configKey = "version_message_info" }
        val event = (client.getConfig(request) as ApiResult.Success).data!!
        assertEquals(1, event.status)
        // configValue is JSON text, checked here by substring rather than parsed.
        assertTrue(event.configValue!!.contains("\"versionId\":\"1.0.0\""))
    }
}
