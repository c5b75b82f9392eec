/*
 * Builds one ticket message, either by reading the nested "content" → "chamado" struct of a chat
 * payload or from values already pulled out elsewhere. The payload constructor never fails on
 * missing keys: it falls back to -1 and empty strings. The four-value constructor is the one
 * MessageChamadosList uses, and it always leaves description empty.
 */
package com.ixnorio.primebot.messages.chamado

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload.Payload

class MessageChamado : Message {

    val code: Int
    val title: String
    val situation: String
    val date: String
    val description: String

    constructor(payload: Payload, speak: Boolean) : super() {
        // Only this constructor sets willSpeak; the four-value one leaves whatever Message starts
        // it with.
        this.willSpeak = speak

        val chamado = payload.fields["content"]?.structValue?.fields?.get("chamado")?.structValue?.fields

        // Each safe call stops at the first missing level, so a payload without "chamado" gives
        // code -1 and blank text fields; a present id such as 42.0 truncates to 42.
        this.code = chamado?.get("id")?.numberValue?.toInt() ?: -1
        this.title =
            chamado?.get("servico")?.structValue?.fields?.get("descricao")?.stringValue ?: ""
        this.situation =
            chamado?.get("status")?.structValue?.fields?.get("descricao")?.stringValue ?: ""
        this.date = chamado?.get("dataAbertura")?.stringValue ?: ""
        this.description = chamado?.get("descricao")?.stringValue ?: ""
    }

    constructor(code: Int, title: String, situation: String, date: String) : super() {
        this.code = code
        this.title = title
        this.situation = situation
        this.date = date
        this.description = ""
    }

    override val type: Int get() {
        return Constants.MESSAGE_TYPE_CHAMADO
    }

}
