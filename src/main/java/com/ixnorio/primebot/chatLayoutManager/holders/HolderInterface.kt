/*
 * Common bind contract letting each chat row holder fill its views from a Message.
 */
package com.ixnorio.primebot.chatLayoutManager.holders

import com.ixnorio.primebot.messages.Message

internal interface HolderInterface {
    fun bind(message: Message)
}
