/*
 * Binds a YouTube playlist message by storing its id and setting the bot avatar; nothing else on
 * the item changes with the message.
 */
package com.ixnorio.primebot.chatLayoutManager.holders.youtubeHolders

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.chatLayoutManager.holders.HolderInterface
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.youtube.MessageYoutubePlaylist

class YoutubePlaylistHolder(itemView: View, val activity: BotActivity) : RecyclerView.ViewHolder(itemView), HolderInterface {
    private val avatarBot: ImageView
    private var playlistId: String? = null

    init {
        avatarBot = itemView.findViewById(R.id.avatar)
    }

    override fun bind(message: Message) {
        // Any message that is not a `MessageYoutubePlaylist` throws ClassCastException here.
        playlistId = (message as MessageYoutubePlaylist).id

        // Zero means no avatar is set, so the image already on the view stays.
        if (activity.avatarImageResource != 0) {
            avatarBot.setImageResource(activity.avatarImageResource)
        }
    }
}
