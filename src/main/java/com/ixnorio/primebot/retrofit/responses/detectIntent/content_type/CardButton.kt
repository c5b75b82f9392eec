package com.ixnorio.primebot.retrofit.responses.detectIntent.content_type

import com.google.gson.annotations.SerializedName

/**
 * The backend names the button's link "postback".
 */
class CardButton(@SerializedName("text")
                 val text: String,
                 @SerializedName("postback")
                 val link: String)
