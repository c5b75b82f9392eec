/*
 * Holds a JSON array as Content items, each of which can nest further structures.
 */
package com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload

import com.google.gson.annotations.SerializedName

class Values(@SerializedName("values") val values: List<Content>)
