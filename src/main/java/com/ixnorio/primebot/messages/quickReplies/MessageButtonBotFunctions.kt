/*
 * Quick-reply button that reports the bot-functions type instead of the plain quick-reply type.
 */
package com.ixnorio.primebot.messages.quickReplies

import com.ixnorio.primebot.Constants

class MessageButtonBotFunctions(text: String) : MessageQuickReply(text) {
    override val type: Int
        get() = Constants.MESSAGE_TYPE_BOT_FUNCTIONS
}
