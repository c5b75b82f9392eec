/*
 * Renders one news item in a chat row. bind casts to MessageNoticia and fills the title, text and
 * date. The button opens WebViewActivity with the item's link under the "url" extra, and touches
 * on the inner scroll view are kept from the parent.
 */
package com.ixnorio.primebot.chatLayoutManager.holders.noticiaHolder

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnorio.primebot.R
import com.ixnorio.primebot.WebViewActivity
import com.ixnorio.primebot.chatLayoutManager.holders.HolderInterface
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.noticia.MessageNoticia

class NoticiaHolder(itemView: View, private val activity: Activity) : RecyclerView.ViewHolder(itemView), HolderInterface {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val text: TextView = itemView.findViewById(R.id.text)
    private val date: TextView = itemView.findViewById(R.id.date)
    private val button: TextView = itemView.findViewById(R.id.button)

    override fun bind(message: Message) {
        message as MessageNoticia
        title.text = message.titulo
        text.text = message.texto
        date.text = message.data
        // The listener is replaced on each bind, so a click opens the link of the message
        // currently shown.
        button.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", message.link)
            activity.startActivity(intent)
        }
        val scrollView : ScrollView = itemView.findViewById(R.id.scrollView)
        // Returning false leaves the event to the ScrollView, so it still scrolls, while the
        // enclosing list is told not to intercept the gesture.
        scrollView.setOnTouchListener { v, _ ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }
    }

}
