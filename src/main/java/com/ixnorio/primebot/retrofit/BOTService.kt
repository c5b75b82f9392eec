/*
 * Declares the Retrofit HTTP interface for the bot backend. It has one POST that sends a Gson
 * JsonObject for intent detection, plus GETs for the Portuguese help menu and three tourism
 * levels. Every request sends the same fixed Origin header. Each method returns an unexecuted
 * Call, so the caller chooses whether to execute or enqueue it. Relative paths resolve against the
 * base URL built in RetrofitConfig.
 */
package com.ixnorio.primebot.retrofit

import com.google.gson.JsonObject
import com.ixnorio.primebot.botFunctionalities.helpMenu.HelpMenuResponse
import com.ixnorio.primebot.retrofit.responses.detectIntent.IntentResponse
import com.ixnorio.primebot.retrofit.responses.tourism.Lvl1Response
import com.ixnorio.primebot.retrofit.responses.tourism.Lvl2Response
import com.ixnorio.primebot.retrofit.responses.tourism.Lvl3Response

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface BOTService {
    @Headers("Origin: https://chat.assistant.example")
    @POST("detectIntent")
    fun detectIntent(@Body body: JsonObject): Call<List<IntentResponse>>

    @Headers("Origin: https://chat.assistant.example")
    @GET("menu/ptbr")
    fun getMenu(): Call<HelpMenuResponse>

    @Headers("Origin: https://chat.assistant.example")
    @GET("tourismLevel1")
    fun tourismLvl1(): Call<List<Lvl1Response>>

    /**
     * Levels 2 and 3 pass their arguments as query parameters. Retrofit URL-encodes the values, so
     * tourismLvl2("a b") requests tourismLevel2?url=a%20b.
     */
    @Headers("Origin: https://chat.assistant.example")
    @GET("tourismLevel2")
    fun tourismLvl2(@Query("url") url:String): Call<Lvl2Response>

    @Headers("Origin: https://chat.assistant.example")
    @GET("tourismLevel3")
    fun tourismLvl3(@Query("url") url:String, @Query("id") id:String): Call<Lvl3Response>
}
