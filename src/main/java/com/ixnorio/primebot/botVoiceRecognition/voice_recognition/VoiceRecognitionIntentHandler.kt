/*
 * Lets spoken commands bypass the normal result listener by mapping text to a numeric intent.
 */
package com.ixnorio.primebot.botVoiceRecognition.voice_recognition

interface VoiceRecognitionIntentHandler {
    fun getIntent(command: String): Int
    fun handle(intent: Int)
}
