/*
 * Gson-mapped value node in a recursive tree, nesting either a Payload object or a Values list of
 * further Content.
 */
package com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "kind" is read into the property tipo.
 */
class Content(@SerializedName("structValue") val structValue: Payload,
              @SerializedName("stringValue") val stringValue: String,
              @SerializedName("numberValue") val numberValue: Double,
              @SerializedName("listValue") val listValue: Values,
              @SerializedName("kind") val tipo: String)
