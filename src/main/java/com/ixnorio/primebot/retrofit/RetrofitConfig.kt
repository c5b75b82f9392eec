/*
 * Builds one Retrofit client with Gson conversion for the given base URL, using a fixed default
 * when the string is empty, and exposes the BOTService API.
 */
package com.ixnorio.primebot.retrofit

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitConfig(baseUrl: String) {

    private val retrofit = Retrofit.Builder()
        .baseUrl(
            baseUrl.ifEmpty {
                "https://city.assistant.example/"
            }
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Each read calls retrofit.create again and returns a new proxy, but all proxies share this
     * one Retrofit instance and its base URL.
     */
    val botService: BOTService
        get() = retrofit.create(BOTService::class.java)

}
