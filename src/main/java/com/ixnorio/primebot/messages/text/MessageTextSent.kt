package com.ixnorio.primebot.messages.text

/**
 * Sent text is always built with speak set to false.
 */
class MessageTextSent(text: String) : MessageText(text, false) {

    override val type: Int
        get() = 11
}
