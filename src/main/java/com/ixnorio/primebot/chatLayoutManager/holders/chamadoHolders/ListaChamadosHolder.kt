/*
 * Shows a MessageChamadosList as swipeable pages: each bind casts the message and gives the
 * ViewPager a new ChamadosPagerAdapter over its listaChamados, so the pages come from that adapter
 * and the holder keeps no other state.
 */
package com.ixnorio.primebot.chatLayoutManager.holders.chamadoHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.chatLayoutManager.holders.HolderInterface
import com.ixnorio.primebot.chatLayoutManager.pagers.ChamadosPagerAdapter
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.chamado.MessageChamadosList

class ListaChamadosHolder(itemView: View, private val activity: BotActivity) : RecyclerView.ViewHolder(itemView), HolderInterface {
    private val viewPager = itemView.findViewById<ViewPager>(R.id.view_pager)

    override fun bind(message: Message) {
        message as MessageChamadosList
        viewPager.adapter = ChamadosPagerAdapter(activity, message.listaChamados)
    }
}
