package com.ixnorio.primebot

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the "url" extra. Callers pass a String, or a whole message text as a CharSequence: the
 * first http(s) link in it is opened.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val text = intent.getCharSequenceExtra("url")?.toString() ?: ""
        val url = Regex("https?://\\S+").find(text)?.value ?: text
        findViewById<WebView>(R.id.web_view).apply {
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            loadUrl(url)
        }
    }
}
