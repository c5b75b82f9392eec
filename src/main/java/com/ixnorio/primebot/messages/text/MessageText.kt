/*
 * Base text message: keeps the text and forwards speak and intent to Message.
 */
package com.ixnorio.primebot.messages.text

import com.ixnorio.primebot.messages.Message

abstract class MessageText(val text: String, speak: Boolean, intent: String = "") : Message(speak, intent)
