/*
 * Gson model holding only the intent's displayName from the response.
 */
package com.ixnorio.primebot.retrofit.responses.detectIntent

import com.google.gson.annotations.SerializedName

class BotIntent(@SerializedName("displayName")
                val displayName: String)
