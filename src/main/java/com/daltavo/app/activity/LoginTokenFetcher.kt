package com.daltavo.app.activity

import common.net.util.ServiceBuilder
import core.common.util.DeviceUtils
import ui.common.util.AgreementUrls as PrefsHelper

// Fetches a login token and saves it to Prefs.
class LoginTokenFetcher(private val map: Map<String, Any?>) {

    suspend fun fetch() {
        try {
            val api = ServiceBuilder(2).create()
            val response = api.getToken(map, DeviceUtils.getUniqueDeviceId())
            // Only a 200 reply with non-null data stores a token; any other reply leaves the saved
            // login_token unchanged.
            if (response.code == 200 && response.data != null) {
                PrefsHelper.putString("login_token", response.data.token)
            }
        } catch (e: Exception) {
            // Failures are ignored; no token is stored.
        }
    }
}
