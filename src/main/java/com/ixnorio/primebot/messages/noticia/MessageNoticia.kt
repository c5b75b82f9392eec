/*
 * Holds one news item for the chat, built either from six ready strings or from the payload's
 * content.noticia struct. Each field must be non-null, so the payload constructor falls back to an
 * empty string at any missing level.
 */
package com.ixnorio.primebot.messages.noticia

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload.Payload

class MessageNoticia : Message {

    val titulo: String
    val link: String
    val imagem: String
    val id: String
    val texto: String
    val data: String

    constructor(
        titulo: String,
        link: String,
        imagem: String,
        id: String,
        texto: String,
        data: String
    ) : super() {
        this.titulo = titulo
        this.link = link
        this.imagem = imagem
        this.id = id
        this.texto = texto
        this.data = data
    }

    constructor(payload: Payload) : super() {

        val noticia = payload.fields["content"]?.structValue?.fields?.get("noticia")?.structValue?.fields

        titulo = noticia?.get("titulo")?.stringValue ?: ""
        link = noticia?.get("link")?.stringValue ?: ""
        imagem = noticia?.get("imagem")?.stringValue ?: ""
        // id comes from a numeric field and is turned into text with toString, unlike the other
        // fields, which are read as strings.
        id = noticia?.get("id")?.let { it.numberValue.toString() } ?: ""
        texto = noticia?.get("texto")?.stringValue ?: ""
        data = noticia?.get("data")?.stringValue ?: ""
    }

    override val type: Int
        get() = Constants.MESSAGE_TYPE_NOTICIA
}
