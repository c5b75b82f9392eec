/*
 * Turns the payload's "content" → "chamados" list into MessageChamado entries, in payload order. A
 * missing list yields an empty listaChamados, and speak goes straight to the Message constructor.
 */
package com.ixnorio.primebot.messages.chamado

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload.Payload

class MessageChamadosList(payload: Payload, speak: Boolean) : Message(speak) {

    val listaChamados: List<MessageChamado>

    init {
        val lista = ArrayList<MessageChamado>()
        val chamados = payload.fields["content"]?.structValue?.fields?.get("chamados")?.listValue?.values
        chamados?.forEach {
            // Unlike the single-ticket parser, every field here is required: an entry missing id,
            // a descricao or dataAbertura makes a !! throw NullPointerException, which aborts
            // building the whole list.
            val id = it.structValue!!.fields!!["id"]!!.numberValue.toInt()
            val title = it.structValue!!.fields!!["servico"]!!.structValue!!.fields!!["descricao"]!!.stringValue!!
            val situation = it.structValue!!.fields!!["status"]!!.structValue!!.fields!!["descricao"]!!.stringValue!!
            val date = it.structValue!!.fields!!["dataAbertura"]!!.stringValue!!

            lista.add(MessageChamado(id, title, situation, date))

        }
        this.listaChamados = lista
    }

    override val type: Int get() {
        return Constants.MESSAGE_TYPE_LISTA_CHAMADOS
    }
}
