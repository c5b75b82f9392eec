/*
 * Gson model of the queryResult object: the fulfillment messages to render, the matched intent and
 * its output contexts. Parameters are parsed with the same Payload type used for message payloads.
 */
package com.ixnorio.primebot.retrofit.responses.detectIntent

import com.google.gson.annotations.SerializedName
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload.Payload

class QueryResult(@SerializedName("fulfillmentMessages")
                  val fulfillmentMessages: List<FulfillmentMessage>,
                  @SerializedName("parameters")
                  val parameters: Payload,
                  @SerializedName("intent")
                  val intent: BotIntent,
                  @SerializedName("outputContexts")
                  val outputContexts: List<OutputContext>)
