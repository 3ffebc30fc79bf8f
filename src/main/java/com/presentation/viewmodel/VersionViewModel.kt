/*
 * Each requestConfig call makes a new SmsApiClient inside launchUI and assigns configEvent, so
 * every config that arrives replaces the last. Success with null data counts as failure, and
 * setting value requires launchUI to run on the main thread.
 */
package com.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import app.sms.client.SmsApiClient
import com.client.model.ApiResult
import com.client.model.ConfigEvent
import com.client.model.ConfigRequest
import com.renrolia.msfnms.bdanesgse.LaunchViewModel

class VersionViewModel : LaunchViewModel() {
    val configEvent = MutableLiveData<ConfigEvent>()

    /** Only a config the server returned is posted; failures post nothing. */
    fun requestConfig(request: ConfigRequest) {
        launchUI {
            val result = SmsApiClient().getConfig(request)
            if (result is ApiResult.Success && result.data != null) configEvent.value = result.data
        }
    }
}
