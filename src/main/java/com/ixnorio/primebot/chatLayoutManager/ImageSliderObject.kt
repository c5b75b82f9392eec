/*
 * Gson-mapped image slider slide: the image is required, while the title and the action button
 * text and link may be null.
 */
package com.ixnorio.primebot.chatLayoutManager

import com.google.gson.annotations.SerializedName

class ImageSliderObject(@SerializedName("title")  val title: String?,
                        @SerializedName("img") val image: String,
                        @SerializedName("buttonText") val actionButtonText: String?,
                        @SerializedName("intentCallText") val actionButtonLink: String?)
