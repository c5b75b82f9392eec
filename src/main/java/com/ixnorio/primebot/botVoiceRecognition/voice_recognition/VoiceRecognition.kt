/*
 * Wraps the platform SpeechRecognizer for one activity and serves as its own RecognitionListener.
 * It passes outcomes to a result listener, an optional intent handler and an optional layout
 * changer. A session begins with listen(), and the recognizer then calls onReadyForSpeech, partial
 * results, end of speech and final results in turn. Shared flags decide where the final text comes
 * from: onResults in a normal session, the latest partial bundle after endListening, and nowhere
 * after cancelListening. The onPause, onResume and onDestroy methods must be called from the
 * matching activity lifecycle steps.
 */
package com.ixnorio.primebot.botVoiceRecognition.voice_recognition

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class VoiceRecognition(
    private val activity: Activity,
    private val voiceRecognitionOnResultListener: VoiceRecognitionOnResultListener,
    language: String = "pt_BR"
) : RecognitionListener {

    private val AudioLogTag = "AudioInput"
    private var speech: SpeechRecognizer? = null
    private val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    /**
     * Gate for onResults: onEndOfSpeech sets it from ignoreResult and the first delivery clears
     * it, so onResults hands on one result per arming.
     */
    private var enableResult = true
    var voiceRecognitionIntentHandler: VoiceRecognitionIntentHandler? = null
    /**
     * Set by cancelListening and cleared in onReadyForSpeech; while it is set, onEndOfSpeech
     * leaves onResults disarmed.
     */
    private var ignoreResult = false
    /**
     * Set by endListening; the next new partial result is then delivered as final and the
     * recognizer is rebuilt.
     */
    private var forcePartialResult  = false
    /**
     * The last partial text sent to the listener, used to skip repeats; it is emptied at end of
     * speech, on error and on cancel.
     */
    private var partialResultString = ""
    /**
     * The most recent partial bundle, delivered instead of the current one when a forced result
     * fires.
     */
    private var forcedResultBundle: Bundle? = null

    /**
     * Left null when no layout updates are wanted; every call through it is null-safe.
     */
    var voiceRecognitionLayoutChanger: VoiceRecognitionLayoutChanger? = null

    var isListening = false

    /**
     * Set when a pause stopped a listening session.
     */
    private var listenOnResume = false


    // Initialize speech
    init {
        speech = SpeechRecognizer.createSpeechRecognizer(activity)
        partialResultString = ""
        speech?.setRecognitionListener(this)

        intent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )

        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)

        // Change language in VoiceRecognition class constructor
        intent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE,
            language
        )
    }

    // Start the listening process, checks for permission, if it doesn't have a permission it will request a permission
    fun listen(): Boolean {
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.RECORD_AUDIO
                ), 1
            )
            // Listening does not start on this call; the permission request uses request code 1.
            return false
        }
        else {
            speech?.startListening(intent)
            Log.i(AudioLogTag, "startListening")
        }
        return true
    }

    // This will force stop the listening and return the current string held in the partial results
    fun endListening() {
        Log.i(AudioLogTag, "stopListening")
        speech?.stopListening()
        // The recognizer may still send partial results after stopping, and onPartialResults uses
        // this flag to deliver one as final.
        forcePartialResult = true

        voiceRecognitionLayoutChanger?.endListeningChangeLayout()

        isListening = false
    }

    // Cancels the listening, ignoring the current partial results, and starts the listening again
    fun cancelListening() {
        Log.i(AudioLogTag, "cancelListening")
        partialResultString = ""
        ignoreResult = true
        voiceRecognitionLayoutChanger?.endListeningChangeLayout()

        // Restarts only if a session was active; onPause clears isListening first to prevent this
        // restart.
        if (isListening)
            listen()

        isListening = false
    }

    // If the recognition service becomes busy or after a forced result, reboot speech recognizer
    private fun rebootSpeech() {
        speech?.destroy()
        speech = SpeechRecognizer.createSpeechRecognizer(activity)
        speech?.setRecognitionListener(this)
    }

    override fun onReadyForSpeech(params: Bundle?) {
        Log.i(AudioLogTag, "onReadyForSpeech")
        ignoreResult = false
        forcePartialResult = false
        forcedResultBundle = null


        // Runs for each new session, including one restarted by cancelListening.
        voiceRecognitionLayoutChanger?.startListeningChangeLayout()

        isListening = true
    }

    override fun onBeginningOfSpeech() {
        Log.i(AudioLogTag, "onBeginningOfSpeech")
    }

    override fun onRmsChanged(rmsdB: Float) {
    }

    override fun onBufferReceived(buffer: ByteArray?) {
        Log.i(AudioLogTag, "onBufferReceived: $buffer")
    }

    override fun onEndOfSpeech() {
        Log.i(AudioLogTag, "onEndOfSpeech")

        // After endListening the layout has already been reset, so it is not reset a second time
        // here.
        if (!forcePartialResult) {
            voiceRecognitionLayoutChanger?.endListeningChangeLayout()
        }

        isListening = false

        // Arms onResults unless cancelListening asked for this session to be ignored.
        enableResult = !ignoreResult

        partialResultString = ""

    }

    override fun onError(errorNum: Int) {
        // Stops recognition and then resets the layout and partial tracking as at end of speech;
        // getErrorText also rebuilds the recognizer when the service is busy.
        speech?.cancel()

        val errorMsg = getErrorText(errorNum)

        Log.d(AudioLogTag, "FAILED: $errorMsg")

        voiceRecognitionLayoutChanger?.endListeningChangeLayout()

        isListening = false

        partialResultString = ""


    }

    private fun handleResultBundle(results: Bundle?) {
        val matches = results ?: return

        // The first entry is taken as the best match. A nonzero intent from the handler takes
        // over; a null handler or getIntent returning 0 sends resultList[0] to onResult instead.
        val resultList = matches.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!


        val intent: Int? = voiceRecognitionIntentHandler?.getIntent(resultList[0])

        if (intent != null && intent != 0) {
            voiceRecognitionIntentHandler?.handle(intent)
        }
        else {
            voiceRecognitionOnResultListener.onResult(resultList[0])
        }
    }

    override fun onResults(results: Bundle?) {
        if (enableResult) {
            enableResult = false
            Log.i(AudioLogTag, "onResults")

            handleResultBundle(results)
        }
    }

    override fun onPartialResults(partialResults: Bundle?) {
        val list = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        // The last entry of the partial list is taken as the current text.
        val result =list?.get(list.size - 1).toString()

        if(result.isNotEmpty() && result != partialResultString) {

            if (forcePartialResult) {
                // Delivers the previous partial bundle when one was kept, otherwise this one, then
                // rebuilds the recognizer for the next session.
                handleResultBundle(forcedResultBundle ?: partialResults)
                forcedResultBundle = null
                rebootSpeech()
            }
            else {
                voiceRecognitionOnResultListener.onPartialResult(result)
                partialResultString = result
                forcedResultBundle = partialResults
            }
        }
    }

    override fun onEvent(eventType: Int, params: Bundle?) {
        Log.i(AudioLogTag, "onEvent")
    }

    fun onPause() {
        if (isListening) {
            // Cleared first so cancelListening does not start listening again in the background;
            // onResume does, once the screen is back.
            isListening = false
            cancelListening()
            // cancel() stops the recognizer after the layout reset, and listenOnResume makes
            // onResume start a fresh session.
            speech?.cancel()
            listenOnResume = true
        }
        Log.i(AudioLogTag, "pause")
    }

    fun onResume() {
        if (listenOnResume) {
            listenOnResume = false
            listen()
        }
    }

    fun onDestroy() {
        speech?.destroy()
    }

    // Return a text explaining the error
    private fun getErrorText(errorCode: Int): String {
        // Maps an error code to a log message. For ERROR_RECOGNIZER_BUSY it also rebuilds the
        // recognizer before returning its text.
        return when (errorCode) {
            SpeechRecognizer.ERROR_AUDIO -> "Audio recording error"
            SpeechRecognizer.ERROR_CLIENT -> "Client side error"
            SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Insufficient permissions"
            SpeechRecognizer.ERROR_NETWORK -> "Network error"
            SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "Network timeout"
            SpeechRecognizer.ERROR_NO_MATCH -> "No match"
            SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> {
                rebootSpeech()
                "RecognitionService busy"
            }
            SpeechRecognizer.ERROR_SERVER -> "Error from server"
            SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "No speech input"
            else -> "Didn't understand, please try again."
        }
    }


}
