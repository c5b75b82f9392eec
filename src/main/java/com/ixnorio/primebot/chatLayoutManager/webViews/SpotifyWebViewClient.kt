/*
 * Decides which links a WebView hands to other apps. A URL with a market, whatsapp or spotify
 * scheme, or one that Utils.containsStringFromList matches against twitter or facebook, goes out
 * through an ACTION_VIEW intent, and the WebView then returns to originUrl. Any other URL loads in
 * place.
 */
package com.ixnorio.primebot.chatLayoutManager.webViews

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixnorio.primebot.Utils

class SpotifyWebViewClient(private val originUrl: String): WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        Log.i("overrideUrlLoading", url ?: "")
        val uri = Uri.parse(url)
        if (
            containsIntent(uri.scheme, listOf("market", "whatsapp", "spotify")) ||
            Utils.containsStringFromList(url ?: "", listOf("twitter", "facebook"))
        ){
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            try {
                (view?.context as Activity).startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.i("overrideUrlLoading", "no app opens $url")
            }
            // Runs whether or not an app was found, so the page goes back to originUrl instead of
            // the intercepted link.
            view?.loadUrl(originUrl)
            return true
        }
        return false
    }

    private fun containsIntent(scheme: String?, list: List<String>): Boolean {
        return scheme?.let {
            // The inner return leaves the function itself. A null scheme gives false, and a match
            // needs exact equality, so "Spotify" would not count.
            return list.any { value -> scheme == value }
        } ?: false
    }

    private fun getBaseUrl(baseUrl: String?): String{
        baseUrl?.let{
            val index = baseUrl.indexOf("://")
            if (index >= 0){
                return baseUrl.substring(0, baseUrl.indexOf("/", index + 3))
            }
        }
        return ""
    }
}
