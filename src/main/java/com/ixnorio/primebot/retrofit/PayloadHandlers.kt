/*
 * Turns a rich payload from an intent response into chat items, choosing by the payload's
 * "message" string. Most cases build one message object from the payload and insert it into the
 * activity's chat. The "tourism" case instead shows a prompt and starts the level-1 tourism query.
 * For nearest bus stops with accessibility on, it also builds spoken-friendly quick replies
 * through ResponseHandler and saves them as the current menu in botMenuNavigation.
 */
package com.ixnorio.primebot.retrofit

import android.util.Log

import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.botFunctionalities.BotQueries
import com.ixnorio.primebot.messages.MessageGraph
import com.ixnorio.primebot.messages.MessageSeminarios
import com.ixnorio.primebot.messages.chamado.MessageChamado
import com.ixnorio.primebot.messages.chamado.MessageChamadosList
import com.ixnorio.primebot.messages.map.MessageMapBusRoute
import com.ixnorio.primebot.messages.map.MessageMapNearestBus
import com.ixnorio.primebot.messages.noticia.MessageNoticia
import com.ixnorio.primebot.messages.noticia.MessageNoticiasList
import com.ixnorio.primebot.messages.quickReplies.MessageButtonBotFunctions
import com.ixnorio.primebot.messages.quickReplies.MessageButtonSendLocation
import com.ixnorio.primebot.messages.text.MessageTextReceived
import com.ixnorio.primebot.retrofit.responses.detectIntent.QuickReplies
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload.Payload

object PayloadHandlers {
    /**
     * Returns false only for "tourism" and true for every other string. Strings not listed insert
     * nothing but still return true. handleIntentResponse ignores this result.
     */
    fun handlePayload(
        payload: Payload,
        speak: Boolean,
        activity: BotActivity
    ): Boolean {
        // Either !! throws a NullPointerException when the payload has no "message" field or that
        // field has no string value. Nothing here catches it.
        val payloadString: String = payload.fields["message"]!!.stringValue!!
        Log.i("handlePayload", payloadString)

        when (payloadString) {
            //Menu
            "botFunctions" -> {
                activity.insertMessageAtChat(
                    MessageButtonBotFunctions(
                        activity.resources.getString(
                            R.string.bot_functions
                        )
                    )
                )
            }
            //Gráficos
            "chart-line-single" -> {
                activity.insertMessageAtChat(MessageGraph(payload))
            }

            //Mapa
            "busRoute" -> {
                activity.insertMessageAtChat(MessageMapBusRoute(payload))
            }

            "nearestBusStops" -> {
                handleNearestBusStops(MessageMapNearestBus(payload), speak, activity)
            }

            //Turismo
            "tourism" -> {
                // The prompt is inserted before the level-1 query starts, so it appears above the
                // categories that the query later adds.
                activity.insertMessageAtChat(MessageTextReceived("Escolha uma categoria:", speak))
                BotQueries.startTourismLvl1Query(activity)
                return false
            }

            //Chamados
            "chamado" -> {
                activity.insertMessageAtChat(MessageChamado(payload, speak))
            }
            "chamadosList" -> {
                activity.insertMessageAtChat(MessageChamadosList(payload, speak))
            }

            //Noticias
            "noticiasList" -> {
                activity.insertMessageAtChat(MessageNoticiasList(payload))
            }
            "lastNoticia" -> {
                activity.insertMessageAtChat(MessageNoticia(payload))
            }

            //Seminarios e Eventos
            "eventosList" -> {
                activity.insertMessageAtChat(MessageSeminarios(payload, speak))
            }

            "originAddressMissing" -> {
                activity.insertMessageAtChat(
                    MessageButtonSendLocation(
                        activity.resources.getString(
                            R.string.send_location
                        )
                    )
                )
            }
        }


        return true
    }

    /**
     * The map message is always inserted. Only when accessibility is active does it add one quick
     * reply per stop, so three points yield three options labeled "Informações do ponto " plus
     * each point's first value.
     */
    private fun handleNearestBusStops(
        message: MessageMapNearestBus,
        speak: Boolean,
        atividadePrincipal: BotActivity
    ) {
        atividadePrincipal.insertMessageAtChat(message)
        if (atividadePrincipal.accessibilityIsActive) {
            val options: MutableList<String> = ArrayList()

            message.points.forEach { point ->
                options.add("Informações do ponto ${point.first}")
            }

            // The empty title makes handleQuickreply show the R.string.fala_menu_principal_texto
            // text as the heading.
            val response = QuickReplies(options, "")
            ResponseHandler.handleQuickreply(response, speak, atividadePrincipal)
            // Saved after display so menu navigation can later offer these stop options again.
            atividadePrincipal.botMenuNavigation.saveMenuAtual(response)
        }

    }
}
