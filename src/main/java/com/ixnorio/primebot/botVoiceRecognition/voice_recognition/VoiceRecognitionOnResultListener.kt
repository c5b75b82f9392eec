/*
 * Receives final and partial recognized text from VoiceRecognition.
 */
package com.ixnorio.primebot.botVoiceRecognition.voice_recognition

interface VoiceRecognitionOnResultListener {
    fun onResult(result: String)
    fun onPartialResult(partialResult: String)
}
