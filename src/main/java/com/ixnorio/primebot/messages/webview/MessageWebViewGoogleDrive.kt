/*
 * Wraps the message text, kept unchanged in url, as a chat message of the Google Drive web-view
 * type.
 */
package com.ixnorio.primebot.messages.webview

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.messages.Message

class MessageWebViewGoogleDrive(unformatedText: String): Message() {

    val url = unformatedText

    override val type: Int
        get() = Constants.MESSAGE_TYPE_WEBVIEW_GOOGLE_DRIVE
}
