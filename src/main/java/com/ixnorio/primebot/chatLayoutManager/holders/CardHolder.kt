/*
 * Fills a chat row for a card message: the image is loaded with Glide from a URL resolved through
 * Utils, then the title and button text are set, and tapping the button opens the card's link with
 * an ACTION_VIEW intent. The bot avatar is replaced only when the activity holds a nonzero
 * resource id.
 */
package com.ixnorio.primebot.chatLayoutManager.holders

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.Utils
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.MessageCard

internal class CardHolder(itemView: View, private val activity: BotActivity) : RecyclerView.ViewHolder(itemView), HolderInterface {

    private var cardImage: ImageView = itemView.findViewById(R.id.card_image)
    private var cardTitle: TextView = itemView.findViewById(R.id.card_title)
    private var cardButton: TextView = itemView.findViewById(R.id.card_button)
    private val avatarBot = itemView.findViewById<ImageView>(R.id.avatar)

    override fun bind(message: Message) {
        // Callers must pass only MessageCard items; any other Message makes this cast throw
        // ClassCastException.
        val messageCard = message as MessageCard
        val url = Utils.urlHandler(messageCard.imageUri, activity)
        Glide
            .with(activity)
            .load(url)
            .fitCenter()
            .into(cardImage)

        cardTitle.text = messageCard.title
        cardButton.text = messageCard.buttonText
        // The listener is replaced on every bind, so a recycled row opens the link of the message
        // it now shows.
        cardButton.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(messageCard.buttonLink))
            activity.startActivity(intent)
        }
        // Zero is treated as no avatar; the view then keeps whatever image it already had,
        // including one left from an earlier bind.
        if (activity.avatarImageResource != 0) {
            avatarBot.setImageResource(activity.avatarImageResource)
        }
    }


}
