/*
 * Sends config, feedback, SMS and login requests to a remote service, turning each reply into an
 * ApiResult: code 200 gives Success with response.data, and any other code gives Error wrapping an
 * IOException built from response.message. Every public call without the request prefix hands the
 * matching request* method to StringUtils.execute as a lambda and returns what that gives back.
 * The class holds no fields, so calls share no state and can run in any order.
 */
package app.sms.client

import com.client.model.ApiResult
import com.mojdkajkg.ambdnsg.AuthToken
import com.client.model.ConfigEvent
import com.client.model.ConfigRequest
import com.client.model.FeedbackRequest
import java.io.IOException
import common.net.util.ServiceBuilder
import app.util.common.StringUtils

/**
 * Each call builds a fresh ServiceBuilder(2) service. The public wrappers go through
 * StringUtils.execute, while the request* methods call the service directly.
 */
class SmsApiClient {

    suspend fun requestConfig(request: ConfigRequest): ApiResult<ConfigEvent> {
        val response = ServiceBuilder(2).create().queryConfig(request)
        // Only an exact 200 counts as success, so a 201 or 204 reply still becomes an Error.
        return when (response.code) {
            200 -> ApiResult.Success(response.data)
            else -> ApiResult.Error(IOException("Failed to a${response.message}"))
        }
    }

    /**
     * Returns whatever StringUtils.execute yields when given the requestFeedback call.
     */
    suspend fun feedback(request: FeedbackRequest): ApiResult<String> {
        return StringUtils.execute {
            requestFeedback(request)
        }
    }

    suspend fun login(headers: Map<String, Any>, phone: String, code: String): ApiResult<AuthToken> {
        return StringUtils.execute {
            requestLogin(headers, phone, code)
        }
    }

    suspend fun requestFeedback(request: FeedbackRequest): ApiResult<String> {
        val response = ServiceBuilder(2).create().sendFeedback(request)

        return when (response.code) {
            200 -> ApiResult.Success(response.data)
            else -> ApiResult.Error(IOException("Failed to get feedback${response.message}"))
        }
    }

    suspend fun getConfig(request: ConfigRequest): ApiResult<ConfigEvent> {
        return StringUtils.execute {
            requestConfig(request)
        }
    }

    /**
     * The reply data is passed through untyped as Any.
     */
    suspend fun requestSMS(headers: Map<String, Any>, phone: String, type: String): ApiResult<Any> {
        val response = ServiceBuilder(2).create().sendSms(headers, phone, type)



        return when (response.code) {
            200 -> ApiResult.Success(response.data)
            else -> ApiResult.Error(IOException(response.message.toString()))
        }
    }

    suspend fun requestLogin(headers: Map<String, Any>, phone: String, code: String): ApiResult<AuthToken> {
        // The service's login takes phone and code before headers, unlike sendSms, which takes
        // headers first.
        val response = ServiceBuilder(2).create().login(phone, code, headers)

        return when (response.code) {
            200 -> ApiResult.Success(response.data)
            else -> ApiResult.Error(IOException(response.message.toString()))
        }
    }

    suspend fun getSMS(headers: Map<String, Any>, phone: String, type: String): ApiResult<Any> {
        return StringUtils.execute {
            requestSMS(headers, phone, type)
        }
    }
}
