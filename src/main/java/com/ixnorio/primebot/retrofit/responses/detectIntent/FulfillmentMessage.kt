/*
 * Gson model of one fulfillment message entry. Each property is filled from the JSON key named in
 * its SerializedName. Which of text, image, payload, quickReplies or card carries content depends
 * on the kind of message, and the raw message string sits beside them.
 */
package com.ixnorio.primebot.retrofit.responses.detectIntent

import com.google.gson.annotations.SerializedName
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.Card
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload.Payload

class FulfillmentMessage(@SerializedName("message")
                         val message: String,
                         @SerializedName("text")
                         val text: Text,
                         @SerializedName("image")
                         val image: Image,
                         @SerializedName("payload")
                         val payload: Payload,
                         @SerializedName("quickReplies")
                         val quickReplies: QuickReplies,
                         @SerializedName("card")
                         val card: Card)
