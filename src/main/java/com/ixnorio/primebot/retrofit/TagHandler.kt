/*
 * Turns a bot reply string into a chat message. checkTag picks which known marker the string
 * contains, removeTags cuts every <...> span out, and handleTag builds the matching message type
 * from the trimmed leftover text and inserts it into the activity's chat. It returns true once a
 * tag was matched and a message inserted, and false with nothing inserted when no marker is found.
 */
package com.ixnorio.primebot.retrofit

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.chatLayoutManager.ImageSliderObject
import com.ixnorio.primebot.messages.MessageImageSlider
import com.ixnorio.primebot.messages.text.MessageTextReceived
import com.ixnorio.primebot.messages.webview.MessageWebViewGoogleDrive
import com.ixnorio.primebot.messages.webview.MessageWebViewSpotify
import com.ixnorio.primebot.messages.youtube.MessageYoutubePlaylist
import com.ixnorio.primebot.messages.youtube.MessageYoutubeVideo

object TagHandler {
    /**
     * Internal codes returned by checkTag; 0 stands for no recognized tag.
     */
    private const val TAG_YTVIDEO = 1000
    private const val TAG_YTPLAYLIST = 1001
    private const val TAG_IMGSLIDER = 1002
    private const val TAG_SPOTIFY = 1003
    private const val TAG_GOOGLE_DRIVE = 1004

    fun handleTag(string: String, activity: BotActivity, speak: Boolean): Boolean {
        val tag = checkTag(string)
        Log.i("handleTag", string)
        // Tags are detected on the raw string first, then stripped, so "<ytvideo>abc</ytvideo>"
        // yields TAG_YTVIDEO with text "abc".
        val text = removeTags(string).trim()
        when (tag) {
            TAG_YTVIDEO -> {
                activity.insertMessageAtChat(MessageYoutubeVideo(text))
            }
            TAG_YTPLAYLIST -> {
                activity.insertMessageAtChat(MessageYoutubePlaylist(text))
            }
            TAG_IMGSLIDER -> {
                try {
                    // The stripped text must be a JSON array of ImageSliderObject.
                    val objects = Gson().fromJson(text, Array<ImageSliderObject>::class.java).toList()
                    activity.insertMessageAtChat(MessageImageSlider(objects))
                } catch (e: JsonSyntaxException) {
                    Log.e("fromJsonError", e.message ?: "Erro não identificado")
                    val error = activity.resources.getString(R.string.response_tag_error)
                    activity.insertMessageAtChat(MessageTextReceived(error, speak))
                }
            }
            TAG_SPOTIFY -> {
                activity.insertMessageAtChat(MessageWebViewSpotify(text))
            }
            TAG_GOOGLE_DRIVE -> {
                activity.insertMessageAtChat(MessageWebViewGoogleDrive(text))
            }
            else -> {
                // Unrecognized input leaves the chat untouched.
                return false
            }
        }
        return true
    }

    private fun checkTag(input: String): Int {
        return when {
            // Checked in this order and the first match wins, so a string holding both "<ytvideo>"
            // and "<pdf>" is treated as a video. Because "." does not cross line breaks, the ">"
            // must be on the same line as the tag name.
            Regex("<ytvideo.*>").containsMatchIn(input) -> TAG_YTVIDEO
            Regex("<ytplaylist.*>").containsMatchIn(input) -> TAG_YTPLAYLIST
            Regex("<imgslider.*>").containsMatchIn(input) -> TAG_IMGSLIDER
            Regex("<spotify.*>").containsMatchIn(input) -> TAG_SPOTIFY
            Regex("<pdf.*>").containsMatchIn(input) -> TAG_GOOGLE_DRIVE
            else -> 0
        }
    }

    private fun removeTags(entry: String): String {
        var output = entry
        var tagBeginText: Int
        var tagEndText: Int
        do {
            tagBeginText = output.indexOf("<", startIndex = 0, ignoreCase = false)
            // Searches for ">" from the "<" position onward. The loop stops when no "<" is left or
            // it has no closing ">".
            tagEndText = output.indexOf(">", startIndex = tagBeginText, ignoreCase = false)
            if (tagBeginText != -1 && tagEndText != -1)
                // Removes the span from "<" through ">" inclusive, for example "a<b>c<d" becomes
                // "ac<d", and the lone "<" then stops the loop.
                output = "${output.substring(0, tagBeginText)}${output.substring(tagEndText + 1, output.length)}"
            else
                break // no complete tag left
        } while (tagBeginText != -1)

        return output
    }
}
