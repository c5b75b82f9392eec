package com.ixnorio.primebot.chatLayoutManager.holders.webViewHolders

import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ixnorio.primebot.R
import com.ixnorio.primebot.chatLayoutManager.holders.HolderInterface
import com.ixnorio.primebot.chatLayoutManager.webViews.SpotifyWebViewClient
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.webview.MessageWebViewSpotify

class SpotifyWebViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), HolderInterface{
    private val webView: WebView = itemView.findViewById(R.id.webview)
    private val avatarBot: ImageView = itemView.findViewById(R.id.avatar)
    private var link: String? = null

    init {
        webView.webChromeClient = WebChromeClient()
    }

    override fun bind(message: Message) {
        // Setup and loading run on the first bind and when the holder is recycled for another
        // link. Binding the same link again keeps the loaded page. Any message that is not a
        // MessageWebViewSpotify throws ClassCastException here.
        if (link != (message as MessageWebViewSpotify).spotifyUrl) {
            link = message.spotifyUrl
            webView.webViewClient = SpotifyWebViewClient(link ?: "")

            webView.settings.javaScriptEnabled = true

            // keep the parent list from stealing touches so the web view can scroll
            webView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    view.parent.requestDisallowInterceptTouchEvent(true)

                    // Returning false leaves the event unconsumed, so the web view still gets it
                    // and scrolls.
                    return false
                }

            })
            webView.loadUrl(link)
        }
    }
}
