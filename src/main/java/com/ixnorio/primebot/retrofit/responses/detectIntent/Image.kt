/*
 * Gson model carrying the imageUri string of an image message.
 */
package com.ixnorio.primebot.retrofit.responses.detectIntent

import com.google.gson.annotations.SerializedName

class Image(@SerializedName("imageUri")
             val imageUri: String)
