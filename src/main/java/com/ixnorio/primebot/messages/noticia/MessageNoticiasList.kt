/*
 * Builds a list of news items from the payload's content.noticias list, turning each struct entry
 * into a MessageNoticia with the same field reading and empty-string fallbacks as the single-item
 * constructor.
 */
package com.ixnorio.primebot.messages.noticia

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload.Payload

class MessageNoticiasList : Message {
    val list: List<MessageNoticia>

    constructor(payload: Payload) : super() {
        val noticias =
            payload.fields["content"]?.structValue?.fields?.get("noticias")?.listValue?.values

        val list = ArrayList<MessageNoticia>()
        // If content or noticias is missing, the loop is skipped and list ends up empty rather
        // than null.
        noticias?.forEach { noticia ->
            val fields = noticia.structValue.fields

            list.add(
                MessageNoticia(
                    fields["titulo"]?.stringValue ?: "",
                    fields["link"]?.stringValue ?: "",
                    fields["imagem"]?.stringValue ?: "",
                    fields["id"]?.let { it.numberValue.toString() } ?: "",
                    fields["texto"]?.stringValue ?: "",
                    fields["data"]?.stringValue ?: ""
                )
            )
        }
        this.list = list
    }

    override val type: Int
        get() = Constants.MESSAGE_TYPE_LISTA_NOTICIAS
}
