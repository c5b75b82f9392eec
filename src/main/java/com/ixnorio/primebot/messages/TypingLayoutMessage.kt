/*
 * Message carrying only the typing-layout view type, using default base arguments.
 */
package com.ixnorio.primebot.messages

import com.ixnorio.primebot.Constants

class TypingLayoutMessage : Message() {
    override val type: Int
        get() = Constants.TYPING_LAYOUT
}
