/*
 * Shows the bot's typing row: bind ignores the message and only sets the avatar from the
 * activity's typing image resource, leaving the image unchanged when that resource is 0.
 */
package com.ixnorio.primebot.chatLayoutManager.holders

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.messages.Message

class TypingLayoutHolder(itemView: View, val activity: BotActivity) :
    RecyclerView.ViewHolder(itemView), HolderInterface {
    private val avatarBot: ImageView? = itemView.findViewById(R.id.avatar)

    override fun bind(message: Message) {
        if(activity.avatarImageTypingResource != 0){
            avatarBot?.setImageResource(activity.avatarImageTypingResource)
        }
    }
}
