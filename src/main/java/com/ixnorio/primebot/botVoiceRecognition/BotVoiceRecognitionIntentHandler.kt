package com.ixnorio.primebot.botVoiceRecognition

import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.Constants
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
     * gives the queued speech about a second before the menu or location action runs. The
     * INNER_INTENT codes come from getIntent, and 0 matches no branch, so it does nothing.
     */
    override fun handle(intent: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            when (intent) {
                // send location
                Constants.INNER_INTENT_SEND_LOCATION -> {
                    activity.botSpeaker.googleSpeakAddToQueue(activity.resources.getString(R.string.fala_enviar_localizacao))
                    delay(1000)
                    activity.runOnUiThread {
                        // willSpeak is set before the location request starts.
                        activity.botSpeaker.willSpeak = true
                        activity.botLocationProvider.getLastLocation(true)
                    }
                }
                // changed my mind
                Constants.INNER_INTENT_RESET_SESSION -> if (activity.botMenuNavigation.menuDown) {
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
                Constants.INNER_INTENT_BACK_MENU -> if (activity.botMenuNavigation.menuDown) {
                    activity.botSpeaker.googleSpeakAddToQueue(activity.resources.getString(R.string.fala_menu_anterior))
                    delay(1000)
                    activity.runOnUiThread {
                        activity.botMenuNavigation.showMenuAnterior()
                    }
                } else {
                    activity.botSpeaker.googleSpeakAddToQueue(activity.resources.getString(R.string.fala_menu_retornar_fail))
                }
                // back to initial menu
                Constants.INNER_INTENT_INIT_MENU -> if (activity.botMenuNavigation.menuDown) {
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
     * gives INNER_INTENT_BACK_MENU. Because "ir" and "menu" count as the verb, "menu inicial"
     * alone gives INNER_INTENT_INIT_MENU. The "ideia" check is a case-sensitive substring match.
     */
    override fun getIntent(command: String): Int {
        return when {
            Utils.containsStringFromList(command, listOf("enviar", "envia", "envie")) &&
                    Utils.containsStringFromList(command, listOf("localização", "local")) -> Constants.INNER_INTENT_SEND_LOCATION
            Utils.containsStringFromList(command, listOf("mudei", "mudar", "muda", "mude")) &&
                    command.contains("ideia") -> Constants.INNER_INTENT_RESET_SESSION
            Utils.containsStringFromList(command, listOf("voltar", "volta", "volte", "ir", "menu")) &&
                    Utils.containsStringFromList(command, listOf("anterior", "último")) -> Constants.INNER_INTENT_BACK_MENU
            Utils.containsStringFromList(command, listOf("voltar", "volta", "volte", "ir", "menu")) &&
                    Utils.containsStringFromList(command, listOf("inicial", "inicio", "primeiro")) -> Constants.INNER_INTENT_INIT_MENU
            else -> 0
        }
    }
}
