/*
 * Builds a wrap-around set of tappable tourism options from a MessageTourismLvl1, with one
 * inflated item per map in content.lista. Tapping an option starts the level-2 query with its text
 * and url. boundMessage and the child count together decide whether bind rebuilds the options or
 * keeps the ones already present.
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
import com.ixnorio.primebot.messages.tourism.MessageTourismLvl1

class TourismLvl1Holder(itemView: View, private val activity: BotActivity) : RecyclerView.ViewHolder(itemView),
    HolderInterface {

    private var tourismList: FlexboxLayout = itemView.findViewById(R.id.tourism_list)
    /**
     * The message last bound, compared by reference rather than equality.
     */
    private var boundMessage: Message? = null

    init {
        // Clears any children that came from the inflated layout, so the first bind sees a count
        // of zero and fills the list.
        tourismList.removeAllViews()
    }

    override fun bind(message: Message) {
        // A holder recycled for another message drops the options of the one it showed before.
        if (message !== boundMessage) tourismList.removeAllViews()
        boundMessage = message
        // Options are only added when the list is still empty
        if (tourismList.childCount == 0) {
            message as MessageTourismLvl1

            for (item in message.content.lista) {
                // Missing keys become empty strings, so the item is still shown, with blank text
                // or an empty link passed to the query.
                val text = item["texto"] ?: ""
                val link = item["url"] ?: ""
                tourismList.addView(createTextView(text, link))
            }
        }
    }

    private fun createTextView(text: String, link: String) : View {
        // attachToRoot is false so the FlexboxLayout's layout params apply, while the addView call
        // in bind does the attaching.
        val view = LayoutInflater.from(activity).inflate(R.layout.item_turismo_option, tourismList, false)
        val textView : TextView = view.findViewById(R.id.text)
        textView.text = text
        textView.setOnClickListener { BotQueries.startTourismLvl2Query(activity, text, link) }
        return view
    }
}
