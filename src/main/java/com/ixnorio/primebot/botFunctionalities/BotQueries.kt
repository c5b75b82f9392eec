/*
 * Sends the chat's backend requests and turns each reply into chat updates on the BotActivity
 * passed in. Every call builds a new RetrofitConfig from activity.baseUrl, so a changed base URL
 * takes effect on the next request. detectIntent replies go one by one to ResponseHandler, and
 * failures remove the typing indicator and ask the activity to retry. The help menu hands its
 * result, or null, to a callback. The three tourism levels build a message from the reply or
 * insert the request error text.
 */
package com.ixnorio.primebot.botFunctionalities

import android.util.Log

import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.Utils
import com.ixnorio.primebot.botFunctionalities.helpMenu.HelpMenuResponse
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.text.MessageTextReceivedError
import com.ixnorio.primebot.messages.tourism.MessageTourismLvl1
import com.ixnorio.primebot.messages.tourism.MessageTourismLvl2
import com.ixnorio.primebot.messages.tourism.MessageTourismLvl3
import com.ixnorio.primebot.retrofit.ResponseHandler
import com.ixnorio.primebot.retrofit.RetrofitConfig
import com.ixnorio.primebot.retrofit.responses.detectIntent.IntentResponse
import com.ixnorio.primebot.retrofit.responses.tourism.Lvl1Response
import com.ixnorio.primebot.retrofit.responses.tourism.Lvl2Response
import com.ixnorio.primebot.retrofit.responses.tourism.Lvl3Response

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Requests to the bot backend; Retrofit runs each callback on the main thread.
 */
object BotQueries {

    /**
     * The speak flag is taken from botSpeaker.willSpeak and cleared, so only the reply to the
     * request that set it is spoken.
     */
    fun startDetectIntentQuery(text: String, activity: BotActivity) {
        // The request text is stored and the typing indicator inserted before the request goes
        // out, so both are in place whichever callback runs.
        activity.lastRequest = text
        activity.insertTypingLayout()
        val speak = activity.botSpeaker.willSpeak
        activity.botSpeaker.willSpeak = false
        val body = Utils.generateJsonBody(text, activity.uuid, activity.userEmail, activity.getString(R.string.key))
        RetrofitConfig(activity.baseUrl).botService.detectIntent(body).enqueue(object : Callback<List<IntentResponse>> {
            override fun onResponse(call: Call<List<IntentResponse>>, response: Response<List<IntentResponse>>) {
                val intents = response.body()
                // A non-2xx status, a missing body or an empty list all take the failure path; for
                // example, a 404 logs "HTTP 404", removes the typing indicator and retries exactly
                // as a dropped connection would.
                if (!response.isSuccessful || intents.isNullOrEmpty()) {
                    onFailure(call, Exception("HTTP ${response.code()}"))
                    return
                }
                // Every intent in the list is handled in order with the speak value captured at
                // send time, so a later change to willSpeak does not affect this reply.
                intents.forEach { ResponseHandler.handleIntentResponse(it.queryResult, speak, activity) }
            }

            override fun onFailure(call: Call<List<IntentResponse>>, t: Throwable) {
                Log.e("detectIntent", t.message ?: "")
                activity.removeTypingLayout()
                activity.retryRequest(speak, true)
            }
        })
    }

    fun getHelpMenu(activity: BotActivity, callback: (HelpMenuResponse.HelpMenuData?) -> Unit) {
        RetrofitConfig(activity.baseUrl).botService.getMenu().enqueue(object : Callback<HelpMenuResponse> {
            override fun onResponse(call: Call<HelpMenuResponse>, response: Response<HelpMenuResponse>) {
                // An error status leaves body() null, so the callback gets null both for a failed
                // request and for a reply without a menu.
                callback(response.body()?.menu)
            }

            override fun onFailure(call: Call<HelpMenuResponse>, t: Throwable) {
                callback(null)
            }
        })
    }

    fun startTourismLvl1Query(activity: BotActivity) {
        // Only the first element of the level 1 list becomes the message.
        RetrofitConfig(activity.baseUrl).botService.tourismLvl1().enqueue(tourismCallback(activity) { reply: List<Lvl1Response> ->
            MessageTourismLvl1(reply[0])
        })
    }

    fun startTourismLvl2Query(activity: BotActivity, title: String, link: String) {
        RetrofitConfig(activity.baseUrl).botService.tourismLvl2(link).enqueue(tourismCallback(activity) { reply: Lvl2Response ->
            MessageTourismLvl2(title, link, reply)
        })
    }

    fun startTourismLvl3Query(activity: BotActivity, link: String, id: String) {
        RetrofitConfig(activity.baseUrl).botService.tourismLvl3(link, id).enqueue(tourismCallback(activity) { reply: Lvl3Response ->
            MessageTourismLvl3(reply)
        })
    }

    /**
     * Inserts the message built from the reply, or the request error when the request fails.
     */
    private fun <T> tourismCallback(activity: BotActivity, build: (T) -> Message) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val reply = response.body()
            if (response.isSuccessful && reply != null) {
                activity.insertMessageAtChat(build(reply))
            } else {
                // Error statuses reach the same error message as network failures; for example, a
                // 500 reply inserts the request_error text.
                onFailure(call, Exception("HTTP ${response.code()}"))
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            activity.insertMessageAtChat(MessageTextReceivedError(activity.getString(R.string.request_error), false))
        }
    }
}
