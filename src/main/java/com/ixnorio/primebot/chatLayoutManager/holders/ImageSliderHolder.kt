package com.ixnorio.primebot.chatLayoutManager.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.chatLayoutManager.pagers.ImageSliderPagerAdapter
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.MessageImageSlider

internal class ImageSliderHolder(itemView: View, private val activity: BotActivity) : RecyclerView.ViewHolder(itemView), HolderInterface {

    private val viewPager: ViewPager = itemView.findViewById(R.id.view_pager)
    private var boundMessage: Message? = null

    override fun bind(message: Message) {
        // The adapter is built when the pager has none or the holder is recycled for another
        // message. Binding the same message again keeps the existing adapter and its pages.
        if (viewPager.adapter == null || message !== boundMessage) {
            boundMessage = message
            val adapter = ImageSliderPagerAdapter(activity, (message as MessageImageSlider).list)
            viewPager.adapter = adapter
        }
    }
}
