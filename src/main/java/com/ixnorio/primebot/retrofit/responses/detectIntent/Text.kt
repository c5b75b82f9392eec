/*
 * Gson model of a text message's list of strings.
 */
package com.ixnorio.primebot.retrofit.responses.detectIntent

import com.google.gson.annotations.SerializedName

class Text(@SerializedName("text")
            val text: List<String>) {

    /**
     * Returns element 0 and throws on an empty list.
     */
    fun firstText(): String {
        return this.text[0]
    }

}
