/*
 * Receives recognized speech for the bot. A final result turns on spoken replies, posts the text
 * as a sent chat message and starts an intent query. Partial results only refresh the on-screen
 * preview.
 */
package com.ixnorio.primebot.botVoiceRecognition

import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.botFunctionalities.BotQueries
import com.ixnorio.primebot.botVoiceRecognition.voice_recognition.VoiceRecognitionOnResultListener
import com.ixnorio.primebot.messages.text.MessageTextSent
import java.util.Locale

class BotVoiceRecognitionOnResultListener(private val activity: BotActivity): VoiceRecognitionOnResultListener {
    override fun onResult(result: String) {
        // Capitalizes just the first character, so "olá mundo" becomes "Olá mundo". The result
        // must be non-empty for substring(0, 1).
        val newString = result.substring(0, 1).uppercase(Locale.getDefault()) + result.substring(1)

        activity.botSpeaker.willSpeak = true
        activity.insertMessageAtChat(MessageTextSent(newString))
        BotQueries.startDetectIntentQuery(newString, activity)
    }

    override fun onPartialResult(partialResult: String) {
        val newString = partialResult.substring(0, 1).uppercase(Locale.getDefault()) + partialResult.substring(1)

        activity.chatInfoAreaManager.setSpeechTextPreview(newString)
    }
}
