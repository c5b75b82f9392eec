/*
 * Shows a list message as a swipeable pager inside one chat row. bind casts the message to
 * MessageNoticiasList and hands its list to a new NoticiasPagerAdapter, along with a callback that
 * runs lock.
 */
package com.ixnorio.primebot.chatLayoutManager.holders.noticiaHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.chatLayoutManager.holders.HolderInterface
import com.ixnorio.primebot.chatLayoutManager.pagers.NoticiasPagerAdapter
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.noticia.MessageNoticiasList

class ListaNoticiasHolder(itemView: View, private val activity: BotActivity) : RecyclerView.ViewHolder(itemView), HolderInterface {

    private val viewPager: ViewPager = itemView.findViewById(R.id.view_pager)

    override fun bind(message: Message) {
        // The cast throws ClassCastException for any other Message type, so this holder must only
        // be bound to noticias-list messages.
        message as MessageNoticiasList
        // A fresh adapter is built on each bind, so a recycled holder never shows the pages of its
        // previous message.
        val adapter = NoticiasPagerAdapter(
            activity,
            message.list
        ) { lock() }
        viewPager.adapter = adapter
    }

    // Keeps the parent list from taking over touch events while the pager is used
    private fun lock() {
        viewPager.parent.requestDisallowInterceptTouchEvent(true)
    }
}
