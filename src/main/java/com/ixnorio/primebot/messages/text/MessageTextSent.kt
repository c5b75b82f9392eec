/*
 * Text the user sent; speak is always false and intent is always empty.
 */
package com.ixnorio.primebot.messages.text

import com.ixnorio.primebot.Constants

class MessageTextSent(text: String) : MessageText(text, false) {

    override val type: Int
        get() = Constants.MESSAGE_TYPE_TEXT_SENT
}
