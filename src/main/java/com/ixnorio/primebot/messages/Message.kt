/*
 * Base for chat messages; each subclass reports its own view type.
 */
package com.ixnorio.primebot.messages

abstract class Message(var willSpeak: Boolean = false, val intent: String = "") {
    abstract val type: Int
}
