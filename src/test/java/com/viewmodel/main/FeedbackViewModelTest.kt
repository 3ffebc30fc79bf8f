/*
 * Runs the feedback view model against the stub server. Koin supplies the view model for a
 * Robolectric activity, and submit sends the request. The test then polls until the result
 * LiveData holds the server's answer and checks that the stub recorded the same content.
 */
package com.viewmodel.main

import androidx.activity.ComponentActivity
import com.client.model.FeedbackRequest
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class FeedbackViewModelTest {
    @Test
    fun feedbackFromKoinViewModelIsStoredByTheServer() {
        StubServer.start()
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val viewModel = owner.getViewModel(FeedbackViewModel::class, null, null)
        viewModel.submit(FeedbackRequest().apply { content = "充电提醒不响"; contactInformation = "13800000004" })
        // The submit is asynchronous, so the value stays null until the reply arrives; polling
        // avoids asserting too early.
        waitUntil { viewModel.resultLiveData().value != null }
        assertEquals("提交成功，感谢您的反馈", viewModel.resultLiveData().value)
        assertTrue(StubServer.feedback.any { it.get("content").asString == "充电提醒不响" })
    }
}
