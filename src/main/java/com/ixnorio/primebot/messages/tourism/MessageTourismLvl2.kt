/*
 * Second-level tourism message: title and link come from the caller, while chamada and conteudos
 * are copied from the response when the message is built.
 */
package com.ixnorio.primebot.messages.tourism

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.retrofit.responses.tourism.Lvl2Response

class MessageTourismLvl2(val title: String, val link: String, content: Lvl2Response) : Message() {
    val chamada: String = content.chamada
    val conteudos: List<Map<String, String>> = content.conteudos

    override val type: Int
        get() = Constants.MESSAGE_TYPE_TOURISM_2
}
