/*
 * Parses the payload's content.eventos list into Seminario entries, each holding title, location,
 * address, maps link, duration and date as strings.
 */
package com.ixnorio.primebot.messages

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload.Payload

class MessageSeminarios(payload: Payload, speak: Boolean) : Message(speak) {
    class Seminario(val title: String, val location: String,val address: String,val linkMaps: String,val duration: String,val date: String)
    val seminariosList: List<Seminario>
    init {
        val list = ArrayList<Seminario>()
        /**
         * A missing eventos list leaves seminariosList empty rather than failing.
         */
        val eventos = payload.fields["content"]?.structValue?.fields?.get("eventos")?.listValue?.values

        eventos?.forEach {
            // Each entry must have all six keys, or !! throws and no message is built.
            list.add(Seminario(it.structValue.fields["title"]?.stringValue!!, it.structValue.fields["location"]?.stringValue!!, it.structValue.fields["address"]?.stringValue!!,it.structValue.fields["linkMaps"]?.stringValue!!,it.structValue.fields["duration"]?.stringValue!!,it.structValue.fields["date"]?.stringValue!!))
        }
        seminariosList = list
    }

    override val type: Int
        get() = Constants.MESSAGE_TYPE_LISTA_SEMINARIO
}
