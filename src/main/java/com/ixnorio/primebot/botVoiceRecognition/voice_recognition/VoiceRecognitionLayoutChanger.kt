/*
 * Callbacks for showing and clearing listening state in the UI.
 */
package com.ixnorio.primebot.botVoiceRecognition.voice_recognition

interface VoiceRecognitionLayoutChanger {
    fun startListeningChangeLayout()
    fun endListeningChangeLayout()
}
