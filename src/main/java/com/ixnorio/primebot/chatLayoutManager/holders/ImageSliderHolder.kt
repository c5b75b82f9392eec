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

    override fun bind(message: Message) {
        // The adapter is built only when the pager has none. Later binds keep the existing adapter
        // and its pages.
        if (viewPager.adapter == null) {
            val adapter = ImageSliderPagerAdapter(activity, (message as MessageImageSlider).list)
            viewPager.adapter = adapter
        }
    }
}
