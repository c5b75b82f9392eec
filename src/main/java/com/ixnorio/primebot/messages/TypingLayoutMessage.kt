package com.ixnorio.primebot.messages

/**
 * Carries no data; only its type code 13 distinguishes it.
 */
class TypingLayoutMessage : Message() {
    override val type: Int
        get() = 13
}
