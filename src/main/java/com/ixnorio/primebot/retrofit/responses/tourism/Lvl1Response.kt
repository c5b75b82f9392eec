/*
 * Gson model pairing one foto_dia string map with lista, a list of string maps.
 */
package com.ixnorio.primebot.retrofit.responses.tourism

import com.google.gson.annotations.SerializedName

class Lvl1Response(@SerializedName("foto_dia") val foto_dia: Map<String, String>,
                    @SerializedName("lista") val lista: List<Map<String, String>>)
