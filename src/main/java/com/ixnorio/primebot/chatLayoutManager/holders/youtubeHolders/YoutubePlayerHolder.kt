/*
 * Shows a YouTube video message as a thumbnail with a play button, or with a watching view in
 * place of the button when the activity's video controller is on this video. Each holder adds
 * itself to the controller's video list once, when it is created. `bind` stores the video id and
 * loads the thumbnail through Glide. It then picks the layout by comparing that id with the
 * controller's `currentVideoId`.
 */
package com.ixnorio.primebot.chatLayoutManager.holders.youtubeHolders

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.chatLayoutManager.holders.HolderInterface
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.youtube.MessageYoutubeVideo

class YoutubePlayerHolder(itemView: View, private val activity: BotActivity) : RecyclerView.ViewHolder(itemView), HolderInterface {
    private val avatarBot: ImageView
    private val thumbnail: ImageView
    private val button: View
    private val watchingView: View
    /**
     * Replaced on every bind and read when the button is clicked, so a click starts the video this
     * holder shows now.
     */
    var videoId: String? = null

    init {
        avatarBot = itemView.findViewById(R.id.avatar)
        thumbnail = itemView.findViewById(R.id.thumbnail)
        button = itemView.findViewById(R.id.button)
        watchingView = itemView.findViewById(R.id.watching_view)

        // Runs once per holder, not once per bind, so a recycled holder stays in the list while
        // its `videoId` changes.
        activity.botVideosControler.addToVideoList(this)
    }

    override fun bind(message: Message) {
        if (activity.avatarImageResource != 0) {
            avatarBot.setImageResource(activity.avatarImageResource)
        }

        videoId = (message as MessageYoutubeVideo).id
        // The video id becomes one path segment of the thumbnail image URL.
        val url = "https://img.youtube.com/vi/" + videoId + "/maxresdefault.jpg"

        // Glide shows the placeholder while the image loads, and the error drawable if loading
        // fails.
        Glide.with(activity)
                .load(url)
                .error(R.drawable.ic_error_image)
                .placeholder(R.drawable.ic_image_placeholder)
                .into(thumbnail)

        // Both branches set visibility because a recycled holder keeps the layout it had for its
        // previous video.
        if (activity.botVideosControler.currentVideoId == videoId) {
            videoStartWatchingChangeLayout()
        } else {
            videoStopWatchingChangeLayout()
        }

        button.setOnClickListener {
            activity.botVideosControler.startVideo(videoId!!)
        }
    }

    fun videoStartWatchingChangeLayout() {
        button.visibility = View.GONE
        watchingView.visibility = View.VISIBLE
    }

    fun videoStopWatchingChangeLayout() {
        button.visibility = View.VISIBLE
        watchingView.visibility = View.GONE
    }
}
