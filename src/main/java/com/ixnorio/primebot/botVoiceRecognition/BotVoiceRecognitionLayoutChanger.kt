/*
 * Animates the speak button and updates the chat info area as voice listening starts and ends.
 * Start loops the btnSpeak Lottie animation indefinitely and shows a listening message with a live
 * text preview. End hides the preview and clears the message.
 */
package com.ixnorio.primebot.botVoiceRecognition

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.botVoiceRecognition.voice_recognition.VoiceRecognitionLayoutChanger

class BotVoiceRecognitionLayoutChanger(private val activity: BotActivity): VoiceRecognitionLayoutChanger {
    override fun startListeningChangeLayout() {
        activity.findViewById<LottieAnimationView>(R.id.btnSpeak).repeatMode = LottieDrawable.RESTART
        activity.findViewById<LottieAnimationView>(R.id.btnSpeak).repeatCount = LottieDrawable.INFINITE
        activity.findViewById<LottieAnimationView>(R.id.btnSpeak).playAnimation()

        activity.chatInfoAreaManager.showInfoText("Estou ouvindo...")
        activity.chatInfoAreaManager.showTextPreview()
    }

    override fun endListeningChangeLayout() {
        // A repeat count of zero lets the current pass finish rather than cutting the animation
        // off.
        activity.findViewById<LottieAnimationView>(R.id.btnSpeak).repeatCount = 0

        activity.chatInfoAreaManager.hideTextPreview()
        activity.chatInfoAreaManager.clearInfoText()

    }
}
