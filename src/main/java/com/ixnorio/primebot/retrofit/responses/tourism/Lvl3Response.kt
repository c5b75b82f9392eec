/*
 * Gson model of six string fields; each SerializedName annotation fixes the JSON key, so renaming
 * a Kotlin property leaves parsing unchanged.
 */
package com.ixnorio.primebot.retrofit.responses.tourism

import com.google.gson.annotations.SerializedName

class Lvl3Response(@SerializedName("titulo") val titulo: String,
                   @SerializedName("chamada") val chamada: String,
                   @SerializedName("imagem") val imagem: String,
                   @SerializedName("url") val url: String,
                   @SerializedName("geoponto") val geoponto: String,
                   @SerializedName("layer") val layer: String)
