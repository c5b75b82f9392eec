/*
 * Exercises voice input and spoken replies through Robolectric's speech recognizer and
 * text-to-speech shadows. Before each test the microphone is granted and the welcome reply is
 * registered. listen taps the speak button and reports the recognizer ready; say then ends speech,
 * delivers the final words and settles. The first test covers the pt_BR recognizer language, the
 * partial preview, sending the final text, the spoken voltar ao menu inicial command, and
 * listening across pause and resume. The second test checks which replies are read aloud and how
 * bus times are worded.
 */
package com.ixnorio.primebot

import android.Manifest
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class VoiceTest : ChatTestBase() {

    @Before
    fun grantMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        replies["Oi"] = welcome
    }

    @Test
    fun micShowsPartialTextSendsFinalTextAndRunsSpokenCommands() {
        replies["Qual o horário do ônibus"] = textReply("horarios", text("Informe o número do ponto."))
        launch()

        val recognizer = listen()
        assertEquals("pt_BR", recognizer.lastRecognizerIntent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        recognizer.triggerOnPartialResults(results("qual o horário"))
        settle(2)
        val preview = activity.findViewById<TextSwitcher>(R.id.chatInfoSpeechText).currentView as TextView
        // The partial preview capitalises the first letter: "qual o horário" shows as "Qual o
        // horário".
        assertEquals("Qual o horário", preview.text.toString())

        say(recognizer, "qual o horário do ônibus")
        // The final text is capitalised the same way before it is sent as the query.
        assertEquals(listOf("Oi", "Qual o horário do ônibus"), detectIntentInputs())
        assertTrue(chatTexts().contains("Qual o horário do ônibus"))
        // Sending a voice query hides the menu list.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.chatInfoMenuList).visibility)

        say(listen(), "voltar ao menu inicial")
        // The menu command is handled in the app: no new query reaches the backend, the menu list
        // shows again and the fala_menu_inicial text is spoken.
        assertEquals(2, detectIntentInputs().size)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.chatInfoMenuList).visibility)
        assertEquals(activity.getString(R.string.fala_menu_inicial),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)

        // Pausing the chat while listening stops listening until the chat resumes; with the
        // microphone no longer allowed, listening again asks for it.
        listen()
        // The permission is denied before pausing so that only resume has to ask for it. Pause
        // stops listening without asking, and resume asks again because the microphone is no
        // longer allowed.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO)
        controller.pause()
        assertFalse(activity.botVoiceRecognition.isListening)
        assertFalse(askedForMicrophone())
        controller.resume()
        assertTrue(askedForMicrophone())
    }

    private fun askedForMicrophone() =
            shadowOf(activity).lastRequestedPermission?.requestedPermissions.orEmpty().contains(Manifest.permission.RECORD_AUDIO)

    @Test
    fun repliesToVoiceAreSpokenBusTimesInTheirWordingAndStopEndsSpeech() {
        replies["Bom dia"] = textReply("saudacao", text("Bom dia! Em que posso ajudar?"))
        replies["Horários no ponto 6043"] = textReply("pontovitoria.horarios.no.ponto",
                text("Horários dos ônibus no ponto 6043:\n\nLinha 500\n10:30—5 min\n10:50—25 min\n\nLinha 501\n11:00—35 min"))
        replies["Horários no ponto 6050"] = textReply("pontovitoria.horarios.no.ponto",
                text("Horários dos ônibus no ponto 6050:\n\n\nLinha 502\n11:10—5 min"))
        launch()
        val speaker = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())

        send("Bom dia")
        // A typed query's reply is shown but not spoken; only replies to voice queries are read
        // aloud.
        assertNull(speaker.lastSpokenText)
        say(listen(), "bom dia")
        assertEquals("Bom dia! Em que posso ajudar?", speaker.lastSpokenText)

        say(listen(), "horários no ponto 6043")
        // Each line block is reworded for speech and the stop number is dropped from the heading.
        // A line's first time, "10:30—5 min", becomes "está prevista para passar daqui a 5 min, às
        // 10:30". Each later time starts with "O próximo ônibus", and a line whose last time has
        // been read ends with "E não possui outras previsões".
        assertEquals("Horários dos ônibus:\n" +
                "A Linha 500 está prevista para passar daqui a 5 min, às 10:30. " +
                "O próximo ônibus da linha irá passar daqui a 25 min, às 10:50." +
                "A Linha 501 está prevista para passar daqui a 35 min, às 11:00. " +
                "E não possui outras previsões até o momento.", speaker.lastSpokenText)
        // A line whose block starts with an empty line, with one time.
        say(listen(), "horários no ponto 6050")
        // The extra empty line before Linha 502 is skipped rather than read as a line block.
        assertEquals("Horários dos ônibus:\nA Linha 502 está prevista para passar daqui a 5 min, às 11:10. " +
                "E não possui outras previsões até o momento.", speaker.lastSpokenText)

        activity.findViewById<View>(R.id.btn_bot_speech).performClick()
        // The bot speech button stops speech that is in progress.
        assertTrue(speaker.isStopped)
    }

    private fun listen(): ShadowSpeechRecognizer {
        activity.findViewById<View>(R.id.btnSpeak).performClick()
        // triggerOnReadyForSpeech calls the app's recognition listener as if recognition had
        // started, so say can then deliver the end of speech and the results.
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).apply { triggerOnReadyForSpeech(Bundle()) }
    }

    private fun say(recognizer: ShadowSpeechRecognizer, words: String) {
        recognizer.triggerOnEndOfSpeech()
        recognizer.triggerOnResults(results(words))
        settle()
    }

    private fun results(words: String) = Bundle().apply {
        // Only one candidate transcription is put under RESULTS_RECOGNITION, so it is the text the
        // app receives.
        putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(words))
    }
}
