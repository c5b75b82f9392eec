/*
 * Chat message of the Spotify web-view type. It stores the given link with an /embed segment
 * inserted right after the host.
 */
package com.ixnorio.primebot.messages.webview

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.messages.Message

class MessageWebViewSpotify(unformatedText: String): Message() {

    val spotifyUrl: String

    init {
        val index: Int = unformatedText.indexOf("m",unformatedText.indexOf(".com"))+1
        spotifyUrl = unformatedText.substring(0,index)+"/embed"+unformatedText.substring(index)
    }

    override val type: Int
        get() = Constants.MESSAGE_TYPE_WEBVIEW_SPOTIFY

}
