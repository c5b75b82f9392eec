/*
 * Shows a level-3 tourism detail card from a MessageTourismLvl3. It has an image loaded with Glide
 * when imagem is non-empty, the title, an optional description, and a button that opens
 * message.url in WebViewActivity.
 */
package com.ixnorio.primebot.chatLayoutManager.holders.tourismHolders

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.WebViewActivity
import com.ixnorio.primebot.chatLayoutManager.holders.HolderInterface
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.tourism.MessageTourismLvl3

class TourismLvl3Holder(itemView: View, private val activity: BotActivity) : RecyclerView.ViewHolder(itemView),
    HolderInterface {

    private val image : ImageView = itemView.findViewById(R.id.image)
    private val title : TextView = itemView.findViewById(R.id.title)
    private val description : TextView = itemView.findViewById(R.id.description)
    private val button : TextView = itemView.findViewById(R.id.button)

    override fun bind(message: Message) {
        message as MessageTourismLvl3

        // An empty imagem hides the view and starts no load.
        if (message.imagem.isNotEmpty()) {
            image.visibility = View.VISIBLE
            // fitCenter scales the picture to fit inside the ImageView while keeping its aspect
            // ratio.
            Glide.with(activity).load(message.imagem).fitCenter().into(image)
        } else {
            image.visibility = View.GONE
        }

        title.text = message.titulo

        // A null or empty chamada hides the description, since null == true is false.
        if (message.chamada?.isNotEmpty() == true) {
            description.visibility = View.VISIBLE
            description.text = message.chamada
        } else {
            description.visibility = View.GONE
        }

        // The listener is set again on each bind, so a recycled holder opens the URL of its
        // current message.
        button.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", message.url)
            activity.startActivity(intent)
        }
    }
}
