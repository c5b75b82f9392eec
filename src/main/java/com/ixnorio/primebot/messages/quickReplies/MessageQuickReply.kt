/*
 * Base quick reply holding a label; subclasses reuse the text and only override type.
 */
package com.ixnorio.primebot.messages.quickReplies

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.messages.Message

/* quickReplies extends this */
open class MessageQuickReply(val text: String) : Message() {
    override val type: Int
        get() = Constants.MESSAGE_TYPE_QUICKREPLY
}
