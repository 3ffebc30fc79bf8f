/*
 * Requests a login token from SmsApi with the given parameters and the unique device id, storing
 * it under "login_token" only on code 200 with non-null data.
 */
package com.elvavia.amnfmsg.acoaioskg

import com.mojdkajkg.ambdnsg.AuthToken
import com.eldeza.dlklaeaf.ApiResponse
import core.common.util.DeviceUtils
import ui.common.util.AgreementUrls as PrefsHelper
import common.net.util.ServiceBuilder
import common.net.util.SmsApi

suspend fun fetchLoginToken(param: Map<String, Any>) {
    // Every exception is swallowed, so a failed request leaves the stored token unchanged and the
    // caller gets no signal.
    try {
        val api: SmsApi = ServiceBuilder(2).create()
        val response: ApiResponse<AuthToken> = api.getToken(param, DeviceUtils.getUniqueDeviceId())
        if (response.code == 200) {
            val authToken: AuthToken? = response.data
            if (authToken != null) {
                PrefsHelper.putString("login_token", authToken.token)
            }
        }
    } catch (_: Exception) {
    }
}
