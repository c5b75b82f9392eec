/*
 * Text reply received from the bot, which can carry the intent name and output contexts; both
 * default to empty when not supplied.
 */
package com.ixnorio.primebot.messages.text

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.retrofit.responses.detectIntent.OutputContext

open class MessageTextReceived(text: String, speak: Boolean, intent: String = "",
                               val outputContexts: List<OutputContext> = listOf()) : MessageText(text, speak, intent) {

    override val type: Int
        get() = Constants.MESSAGE_TYPE_TEXT_RECEIVED
}
