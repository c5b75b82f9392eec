/*
 * Maps each JSON field name to its Content, keeping the JSON key order through LinkedHashMap.
 */
package com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload

import com.google.gson.annotations.SerializedName

class Payload(@SerializedName("fields") val fields: LinkedHashMap<String, Content>)
