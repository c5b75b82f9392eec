/*
 * Top-level Gson model of the detect-intent response, wrapping its queryResult.
 */
package com.ixnorio.primebot.retrofit.responses.detectIntent

import com.google.gson.annotations.SerializedName

class IntentResponse(@SerializedName("queryResult")
                     val queryResult: QueryResult)
