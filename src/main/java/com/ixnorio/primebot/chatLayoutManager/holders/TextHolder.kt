/*
 * Renders a bot text message as HTML and, when the raw text holds an http or https link, makes the
 * whole TextView one click target. A click opens the link in an app with the set package when the
 * text contains a listed vitoriaOnlineLinks entry and that app resolves; otherwise it opens
 * WebViewActivity with the link as the "url" extra. The link is read from the view at click time,
 * so it follows the latest bind.
 */
package com.ixnorio.primebot.chatLayoutManager.holders

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.WebViewActivity
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.text.MessageText

class TextHolder(itemView: View, val activity: BotActivity) : RecyclerView.ViewHolder(itemView), HolderInterface{
    private val messageText: TextView = itemView.findViewById(R.id.message_text)
    private val avatarBot: ImageView? = itemView.findViewById(R.id.avatar)
    /**
     * Entries are matched as substrings of the raw message text, not compared with the extracted
     * link.
     */
    private val vitoriaOnlineLinks = listOf("https://sistemas.portal.example/sic/aberto/cadastro")

    override fun bind(message: Message) {
        message as MessageText
        messageText.text = HtmlCompat.fromHtml(message.text, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // The check runs on the raw HTML string, while link() searches the rendered text.
        if(message.text.contains("http://") || message.text.contains("https://")) {
            // Links inside the rendered text are not followed one by one; the single listener
            // below handles the click instead.
            messageText.linksClickable = false
            messageText.isClickable = true

            if (isVitoriaOnlineLink(message.text)) {
                messageText.setOnClickListener {
                    // The link among the message's words is parsed as the URI.
                    val vitoriaOnlineIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link()))
                    vitoriaOnlineIntent.setPackage("br.com.ixnorio.primespotpmv")

                    // Open in the dedicated app when installed, otherwise in the in-app web view
                    if (vitoriaOnlineIntent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(vitoriaOnlineIntent)
                    }else{
                        startWebView()
                    }
                }
            } else {
                messageText.setOnClickListener{
                    startWebView()
                }
            }
        } else {
            // A recycled row that held a link before no longer opens it.
            messageText.setOnClickListener(null)
            messageText.isClickable = false
        }

        // A value of 0 means no avatar was set, so the image is left as it is; avatarBot is null
        // when the layout has no avatar view.
        if(activity.avatarImageResource != 0){
            avatarBot?.setImageResource(activity.avatarImageResource)
        }
    }

    private fun startWebView(){
        val intent = Intent(activity, WebViewActivity::class.java)
        // Passes the first link in the HTML-rendered text shown in the view.
        intent.putExtra("url", link())
        activity.startActivity(intent)
    }

    private fun link() = Regex("https?://\\S+").find(messageText.text)?.value ?: ""

    /**
     * Returns true on the first listed link found anywhere in the string.
     */
    private fun isVitoriaOnlineLink(string: String): Boolean{
        for(vitoriaOnlineLink in vitoriaOnlineLinks){
            if(string.contains(vitoriaOnlineLink)){
                return true
            }

        }
        return false
    }
}
