/*
 * Image message holding only its URL and the speak flag.
 */
package com.ixnorio.primebot.messages

import com.ixnorio.primebot.Constants

class MessageImage(val url: String, speak: Boolean) : Message(speak) {
    override val type: Int
        get() = Constants.MESSAGE_TYPE_IMAGE
}
