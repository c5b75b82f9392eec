/*
 * Copies titulo, chamada, imagem and url from a third-level tourism response when built, keeping
 * no reference to the response itself.
 */
package com.ixnorio.primebot.messages.tourism

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.retrofit.responses.tourism.Lvl3Response

class MessageTourismLvl3(content: Lvl3Response) : Message() {

    val titulo: String = content.titulo
    val chamada: String = content.chamada
    val imagem: String = content.imagem
    val url: String = content.url
    /**
     * geoponto and layer are converted to Int once, here, with toInt.
     */
    val geoponto: Int = content.geoponto.toInt()
    val layer: Int = content.layer.toInt()

    override val type: Int
        get() = Constants.MESSAGE_TYPE_TOURISM_3
}
