/*
 * Renders a level-2 tourism card from a MessageTourismLvl2, with a title, an optional description
 * and one option per entry in conteudos. Every option shares the message's link and carries its
 * own id, and tapping it starts the level-3 query with both.
 */
package com.ixnorio.primebot.chatLayoutManager.holders.tourismHolders

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.botFunctionalities.BotQueries
import com.ixnorio.primebot.chatLayoutManager.holders.HolderInterface
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.tourism.MessageTourismLvl2

class TourismLvl2Holder(itemView: View, private val activity: BotActivity) : RecyclerView.ViewHolder(itemView),
    HolderInterface {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val description : TextView = itemView.findViewById(R.id.description)
    private val tourismList: FlexboxLayout = itemView.findViewById(R.id.tourism_list)

    override fun bind(message: Message) {
        message as MessageTourismLvl2
        title.text = message.title
        // With a null chamada the safe call yields null, and null == true is false, so null and
        // empty both hide the description. GONE also frees the space it took.
        if (message.chamada?.isNotEmpty() == true) {
            description.visibility = View.VISIBLE
            description.text = message.chamada
        } else {
            description.visibility = View.GONE
        }
        // Unlike the level-1 holder, the options are rebuilt on every bind, so binding the same
        // message again never duplicates them.
        tourismList.removeAllViews()
        for (item in message.conteudos) {
            val link = message.link
            val titulo = item["titulo"] ?: ""
            val id = item["id"] ?: ""
            tourismList.addView(createTextView(link, titulo, id))
        }
    }

    private fun createTextView(link: String, titulo: String, id: String) : View {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_turismo_option_inside_card, tourismList, false)
        val textView: TextView = view.findViewById(R.id.text)
        textView.text = titulo
        textView.setOnClickListener { BotQueries.startTourismLvl3Query(activity, link, id) }
        return view
    }
}
