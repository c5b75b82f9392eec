/*
 * Gson model of quick-reply options. The title is nullable and stays null when absent.
 */
package com.ixnorio.primebot.retrofit.responses.detectIntent

import com.google.gson.annotations.SerializedName

class QuickReplies(@SerializedName("quickReplies")
                   val quickReplies: List<String>,
                   @SerializedName("title")
                   val title: String?)
