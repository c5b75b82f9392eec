/*
 * Error reply: it has no type override, so it reports the received-text type.
 */
package com.ixnorio.primebot.messages.text

class MessageTextReceivedError(text: String, speak: Boolean) : MessageTextReceived(text, speak) {
}
