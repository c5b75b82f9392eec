package com.ixnorio.primebot.chatLayoutManager.webViews

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps the document preview in the web view; a link that leaves the document's host opens
 * outside the app.
 */
class GoogleDriveWebViewClient(private val originUrl: String?) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val host = Uri.parse(url ?: "").host
        if (host == null || host == Uri.parse(originUrl ?: "").host) {
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            view?.context?.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Log.i("overrideUrlLoading", "no app opens $url")
        }
        return true
    }
}
