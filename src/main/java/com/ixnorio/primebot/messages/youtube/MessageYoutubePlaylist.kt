/*
 * Chat message of the YouTube playlist type, holding the id cut out of the message text.
 */
package com.ixnorio.primebot.messages.youtube

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.messages.Message

class MessageYoutubePlaylist(unformatedText: String) : Message() {
    val id: String

    init {
        val index: Int = unformatedText.indexOf("list=")
        // Keeps everything after the 5-character "list=". For "...playlist?list=PLx" the id is
        // "PLx"; when there is no "list=", the id is the empty string.
        id = if (index >= 0) unformatedText.substring(index + 5) else ""
    }

    override val type: Int
        get() = Constants.MESSAGE_TYPE_YOUTUBE_PLAYLIST
}
