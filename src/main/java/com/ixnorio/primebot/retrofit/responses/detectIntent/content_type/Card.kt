/*
 * Gson model of a card: title, subtitle, image URI and its CardButton list, each read from the
 * JSON key of the same name.
 */
package com.ixnorio.primebot.retrofit.responses.detectIntent.content_type

import com.google.gson.annotations.SerializedName

class Card(@SerializedName("buttons")
            val buttons: List<CardButton>,
            @SerializedName("title")
            val title: String,
            @SerializedName("subtitle")
            val subtitle: String,
            @SerializedName("imageUri")
            val imageUri: String)
