/*
 * Builds seminar pages for a ViewPager the same way as the news pager: each page is inflated from
 * pager_item_seminario, filled with the seminar's title, location and date, and added to the
 * container, and destroyItem removes it again. Tapping a page's button hands that Seminario to
 * onClickListener, so the caller decides what happens.
 */
package com.ixnorio.primebot.chatLayoutManager.pagers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.messages.MessageSeminarios

class SeminariosPagerAdapter(
    activity: BotActivity,
    private val resources: List<MessageSeminarios.Seminario>,
    private val onClickListener: (evento: MessageSeminarios.Seminario) -> Unit
): PagerAdapter() {
    private var mLayoutInflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * instantiateItem returns the inflated root view, which is cast to LinearLayout here and in
     * destroyItem, so matching a page to its key is an identity check.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
       return  (view == `object` as LinearLayout)
    }

    override fun getCount(): Int {
        return resources.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = mLayoutInflater.inflate(R.layout.pager_item_seminario, container, false)
        val title = itemView.findViewById<TextView>(R.id.seminario_title)
        val onde = itemView.findViewById<TextView>(R.id.seminario_onde)
        val quando = itemView.findViewById<TextView>(R.id.seminario_quando)
        val button = itemView.findViewById<TextView>(R.id.seminario_button)
        // position runs from 0 to getCount() - 1, so it indexes resources directly, and the click
        // lambda below keeps this evento for the page's lifetime.
        val evento = resources[position]
        title.text = evento.title
        onde.text = evento.location
        quando.text = evento.date
        button.setOnClickListener {
            onClickListener(evento)
        }
        container.addView(itemView)
        return itemView

    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as LinearLayout)
    }
}
