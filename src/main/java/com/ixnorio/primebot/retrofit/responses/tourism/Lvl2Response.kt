/*
 * Gson model holding a chamada string plus conteudos, a list of string-to-string maps.
 */
package com.ixnorio.primebot.retrofit.responses.tourism

import com.google.gson.annotations.SerializedName

class Lvl2Response(@SerializedName("chamada") val chamada: String,
                   @SerializedName("conteudos") val conteudos: List<Map<String, String>>)
