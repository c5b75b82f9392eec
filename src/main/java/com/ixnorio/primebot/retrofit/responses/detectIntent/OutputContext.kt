/*
 * Gson model keeping only the name of each output context.
 */
package com.ixnorio.primebot.retrofit.responses.detectIntent

import com.google.gson.annotations.SerializedName

class OutputContext(@SerializedName("name")
                    val name: String)
