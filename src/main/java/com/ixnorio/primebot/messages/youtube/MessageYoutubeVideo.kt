package com.ixnorio.primebot.messages.youtube

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.messages.Message

class MessageYoutubeVideo(unformatedText: String) : Message() {
    val id: String

    init {
        // The id follows "watch?v=" or "youtu.be/" and ends at the next "&" or "?"; empty when
        // neither is present.
        val marker = listOf("watch?v=", "youtu.be/").firstOrNull { unformatedText.contains(it) }
        id = if (marker != null) {
            unformatedText.substringAfter(marker).substringBefore("&").substringBefore("?")
        } else ""
    }

    override val type: Int
        get() = Constants.MESSAGE_TYPE_YOUTUBE_VIDEO
}
