/*
 * Quick-reply button that carries its label text and reports the send-location message type.
 */
package com.ixnorio.primebot.messages.quickReplies

import com.ixnorio.primebot.Constants

class MessageButtonSendLocation(text: String) : MessageQuickReply(text) {
    override val type: Int
        get() = Constants.MESSAGE_TYPE_SEND_LOCATION
}
