/*
 * Wraps an Android TextToSpeech engine that queues text with emojis removed and reports playback
 * progress to the activity footer and the bar visualizer. The engine is created in init, and its
 * ready callback sets Brazilian Portuguese and, on Lollipop and later, a fixed network voice.
 * There is one shared speechEndCallback, and every queue call replaces it. On done, stop or error
 * it is the most recently set callback that runs, whichever queued utterance has just ended.
 */
package com.ixnorio.primebot.botFunctionalities.botSpeaker

import android.os.Build
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import android.util.Log
import com.ixnorio.primebot.BotActivity
import com.vdurmont.emoji.EmojiParser
import java.util.Locale

class BotSpeaker(private val activity: BotActivity) {

  private lateinit var speaker: TextToSpeech
  var willSpeak = false
  var speakerHandler = SpeakerHandler(this, activity)
  var audioWaveVisualizer = AudioWaveVisualizer(activity)
  var speechEndCallback: () -> Unit = {}

  init {
    configureSpeaker()
  }

  private fun configureSpeaker() {

    // The language and voice are applied only once the engine reports a status other than ERROR.
    speaker = TextToSpeech(activity) { status ->
      if (status != TextToSpeech.ERROR) {

        val lang = Locale( "pt","BR")
        speaker.language = lang

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          speaker.voice = Voice("pt-br-x-afs-network", lang, 1, 1, true, null)
        }
      }
    }

    speaker.setOnUtteranceProgressListener(object : UtteranceProgressListener() {

      private var counter = 0
      private var audioID: String? = null

      override fun onStart(utteranceId: String?) {
        Log.i("BotSpeaker", "UtteranceProgress: Started")
        activity.toggleFooterState(2)
        // Remembers the utterance that is playing now, so audio chunks tagged with any other id
        // are not shown.
        audioID = utteranceId
      }

      override fun onStop(utteranceId: String?, interrupted: Boolean) {
        Log.i("BotSpeaker", "UtteranceProgress: Stoped")
        super.onStop(utteranceId, interrupted)
        activity.toggleFooterState()
        speechEndCallback()
      }

      // Only every third chunk goes to the visualizer, because counter cycles 0, 1, 2, 0 and only
      // 0 passes. That means chunks 1, 4 and 7 are shown, and counter keeps its position across
      // utterances.
      override fun onAudioAvailable(utteranceId: String?, audio: ByteArray?) {
        super.onAudioAvailable(utteranceId, audio)
        //If there is a speaking audio
        if (utteranceId == audioID && counter == 0 && audio != null) {
          audioWaveVisualizer.setWave(audio)
        }
        counter = if (counter == 2) 0 else counter + 1
      }

      override fun onDone(utteranceId: String?) {
        Log.i("BotSpeaker", "UtteranceProgress: Done")
        activity.toggleFooterState()
        speechEndCallback()
      }

      override fun onError(utteranceId: String?) {
        Log.e("BotSpeaker", "UtteranceProgress: Error")
        activity.toggleFooterState()
        speechEndCallback()
      }
    })
  }

  fun googleSpeakAddToQueue(text: String, cb: () -> Unit = {}) {
    val betterText = EmojiParser.removeAllEmojis(text)
    // This replaces the shared end callback, so a call without cb drops a callback set by an
    // earlier utterance that is still queued.
    speechEndCallback = cb
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // QUEUE_ADD appends after whatever is already queued, and every utterance is given the same
      // id.
      speaker.speak(betterText, TextToSpeech.QUEUE_ADD, null, "primebot.speaker")
    } else {
      speaker.speak(betterText, TextToSpeech.QUEUE_ADD, null)
    }
  }

  fun stopSpeaking() {
    speaker.stop()
  }

  fun shutdown() {
    speaker.shutdown()
    audioWaveVisualizer.onDestroy()
  }
}
