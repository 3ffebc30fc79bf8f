/*
 * Sends feedback through a new SmsApiClient inside launchUI and exposes the outcome as read-only
 * LiveData, so only submit writes it. Success stores the server string and an error stores its
 * exception message, either of which may be null.
 */
package com.viewmodel.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.sms.client.SmsApiClient
import com.client.model.ApiResult
import com.client.model.FeedbackRequest
import com.renrolia.msfnms.bdanesgse.LaunchViewModel

class FeedbackViewModel : LaunchViewModel() {
    private val result = MutableLiveData<String?>()

    fun resultLiveData(): LiveData<String?> = result

    /** Posts the server's answer, or the failure's message. */
    fun submit(request: FeedbackRequest) {
        launchUI {
            when (val answer = SmsApiClient().feedback(request)) {
                is ApiResult.Success -> result.value = answer.data
                is ApiResult.Error -> result.value = answer.exception.message
            }
        }
    }
}
