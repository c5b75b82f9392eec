package com.ixnorio.primebot.messages.quickReplies

/**
 * Overrides the base quick-reply type 20 with 21, keeping the button text.
 */
class MessageButtonBotFunctions(text: String) : MessageQuickReply(text) {
    override val type: Int
        get() = 21
}
