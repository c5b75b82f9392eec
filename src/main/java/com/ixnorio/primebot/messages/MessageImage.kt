package com.ixnorio.primebot.messages

/**
 * Fixed type code 80; speak has no default here, unlike MessageCard.
 */
class MessageImage(val url: String, speak: Boolean) : Message(speak) {
    override val type: Int
        get() = 80
}
