package com.ixnorio.primebot.botVoiceRecognition

import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.Utils
import com.ixnorio.primebot.botVoiceRecognition.voice_recognition.VoiceRecognitionIntentHandler
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BotVoiceRecognitionIntentHandler(val activity: BotActivity): VoiceRecognitionIntentHandler {

    /**
     * Runs on the main thread, so runOnUiThread executes its block right away. Each delay(1000)
     * gives the queued speech about a second before the menu or location action runs. Codes
     * 2000–2003 come from getIntent, and 0 matches no branch, so it does nothing.
     */
    override fun handle(intent: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            when (intent) {
                // send location
                2000 -> {
                    activity.botSpeaker.googleSpeakAddToQueue(activity.resources.getString(R.string.fala_enviar_localizacao))
                    delay(1000)
                    activity.runOnUiThread {
                        // willSpeak is set before the location request starts.
                        activity.botSpeaker.willSpeak = true
                        activity.botLocationProvider.getLastLocation(true)
                    }
                }
                // changed my mind
                2001 -> if (activity.botMenuNavigation.menuDown) {
                    activity.botSpeaker.googleSpeakAddToQueue(activity.resources.getString(R.string.fala_mudei_de_ideia))
                    delay(1000)
                    activity.runOnUiThread {
                        activity.uuid = UUID.randomUUID()
                        activity.botMenuNavigation.showMenuAnterior()
                    }
                } else {
                    activity.botSpeaker.googleSpeakAddToQueue(activity.resources.getString(R.string.fala_menu_retornar_fail))
                }
                // back to previous menu
                2002 -> if (activity.botMenuNavigation.menuDown) {
                    activity.botSpeaker.googleSpeakAddToQueue(activity.resources.getString(R.string.fala_menu_anterior))
                    delay(1000)
                    activity.runOnUiThread {
                        activity.botMenuNavigation.showMenuAnterior()
                    }
                } else {
                    activity.botSpeaker.googleSpeakAddToQueue(activity.resources.getString(R.string.fala_menu_retornar_fail))
                }
                // back to initial menu
                2003 -> if (activity.botMenuNavigation.menuDown) {
                    activity.botSpeaker.googleSpeakAddToQueue(activity.resources.getString(R.string.fala_menu_inicial))
                    delay(1000)
                    activity.runOnUiThread {
                        activity.botMenuNavigation.showMenuInicial()
                    }
                } else {
                    activity.botSpeaker.googleSpeakAddToQueue(activity.resources.getString(R.string.fala_menu_retornar_fail))
                }
            }
        }
    }

    /**
     * Branches are checked top-down and the first match wins. For example, "voltar menu anterior"
     * gives 2002. Because "ir" and "menu" count as the verb, "menu inicial" alone gives 2003. The
     * "ideia" check is a case-sensitive substring match.
     */
    override fun getIntent(string: String): Int {
        return when {
            Utils.containsStringFromList(string, listOf("enviar", "envia", "envie")) &&
                    Utils.containsStringFromList(string, listOf("localização", "local")) -> 2000
            Utils.containsStringFromList(string, listOf("mudei", "mudar", "muda", "mude")) &&
                    string.contains("ideia") -> 2001
            Utils.containsStringFromList(string, listOf("voltar", "volta", "volte", "ir", "menu")) &&
                    Utils.containsStringFromList(string, listOf("anterior", "último")) -> 2002
            Utils.containsStringFromList(string, listOf("voltar", "volta", "volte", "ir", "menu")) &&
                    Utils.containsStringFromList(string, listOf("inicial", "inicio", "primeiro")) -> 2003
            else -> 0
        }
    }
}
