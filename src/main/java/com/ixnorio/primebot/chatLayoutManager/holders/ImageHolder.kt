/*
 * Shows an image message through Glide, with a placeholder while it loads and an error drawable if
 * loading fails. Tapping the image opens the same URL in an ImageDialogFragment.
 */
package com.ixnorio.primebot.chatLayoutManager.holders

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.ImageDialogFragment
import com.ixnorio.primebot.R
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.MessageImage

internal class ImageHolder(itemView: View, val activity: BotActivity) : RecyclerView.ViewHolder(itemView), HolderInterface {

    private val image: ImageView = itemView.findViewById(R.id.image)

    override fun bind(message: Message) {
        val messageImage = message as MessageImage

        Glide
            .with(activity)
            .load(messageImage.url)
            .placeholder(R.drawable.ic_image_placeholder)
            .error(R.drawable.ic_error_image)
            .into(image)

        // The listener captures this bind's message, so a recycled row opens its current image.
        // Each tap creates a new dialog, shown under ImageDialogFragment.KEY.
        image.setOnClickListener {
            val ft = activity.supportFragmentManager.beginTransaction()
            val frag = ImageDialogFragment(messageImage.url)
            frag.arguments = Bundle()
            frag.show(ft, ImageDialogFragment.KEY)
        }
    }

}
