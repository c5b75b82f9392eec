/*
 * Checks how the chat handles a failed query to /detectIntent. In the first test Horários has no
 * reply, so it is sent three times. The chat then shows one need_retry notice and, after the third
 * failure, the request error. The second test fails only the very first request, so the welcome
 * succeeds on its resend. It then checks that a later failure still gets both resends.
 */
package com.ixnorio.primebot

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetryTest : ChatTestBase() {

    @Test
    fun aFailedRequestIsResentTwiceThenShowsTheError() {
        replies["Oi"] = welcome
        launch()
        send("Horários")
        assertEquals(listOf("Oi", "Horários", "Horários", "Horários"), detectIntentInputs())
        assertEquals(listOf("Olá! Como posso ajudar?", "Horários", activity.getString(R.string.need_retry),
                activity.getString(R.string.request_error)), chatTexts())
    }

    @Test
    fun aReplyAfterARetryRestoresBothResendsForTheNextFailure() {
        replies["Oi"] = welcome
        replies["Horários"] = textReply("horarios", text("Qual ponto?"))
        val backend = server.dispatcher
        var failures = 1
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = backend.dispatch(request).let {
                // failures-- compares before it decrements, so only the first /detectIntent call
                // sees 1 and gets a 500. Every later call sees 0, -1 and so on, and passes the
                // wrapped dispatcher's reply through.
                if (request.path == "/detectIntent" && failures-- == 1) MockResponse().setResponseCode(500) else it
            }
        }
        launch()
        assertEquals(listOf("Oi", "Oi"), detectIntentInputs())
        assertEquals(listOf("Olá! Como posso ajudar?"), chatTexts())

        send("Horários")
        send("Rotas")
        // Rotas has no reply, so it goes out three times. The successful Horários reply must have
        // restored the resend that the welcome retry used.
        assertEquals(listOf("Oi", "Oi", "Horários", "Rotas", "Rotas", "Rotas"), detectIntentInputs())
        assertEquals(activity.getString(R.string.request_error), chatTexts().last())
    }
}
