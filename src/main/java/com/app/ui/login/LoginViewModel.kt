/*
 * Turns two SMS client calls into LiveData updates. Success posts to smsData or loginData, and a
 * failure from either call goes to the single errorMessage.
 */
package com.app.ui.login

import androidx.lifecycle.MutableLiveData
import app.sms.client.SmsApiClient
import com.client.model.ApiResult
import com.mojdkajkg.ambdnsg.AuthToken
import com.renrolia.msfnms.bdanesgse.LaunchViewModel

/** loginData gets the new token; errorMessage gets the server's message of a failed call. */
class LoginViewModel : LaunchViewModel() {
    val loginData = MutableLiveData<AuthToken?>()
    val errorMessage = MutableLiveData<String?>()
    val smsData = MutableLiveData<Any?>()

    fun requestSms(params: MutableMap<String, Any>, phone: String, type: String) {
        launchUI {
            // Each request uses a new SmsApiClient. A Success may carry null data, and an
            // exception without a message posts null.
            when (val result = SmsApiClient().getSMS(params, phone, type)) {
                is ApiResult.Success -> smsData.value = result.data
                is ApiResult.Error -> errorMessage.value = result.exception.message
            }
        }
    }

    fun loginWithCode(params: MutableMap<String, Any>, phone: String, code: String) {
        launchUI {
            // This follows the same flow as requestSms, so an observer of errorMessage alone
            // cannot tell which call failed.
            when (val result = SmsApiClient().login(params, phone, code)) {
                is ApiResult.Success -> loginData.value = result.data
                is ApiResult.Error -> errorMessage.value = result.exception.message
            }
        }
    }
}
