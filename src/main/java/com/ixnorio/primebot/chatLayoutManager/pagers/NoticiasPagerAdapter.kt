/*
 * Shows one news item per ViewPager page. instantiateItem inflates a page, fills its title, text
 * and date from the MessageNoticia at that position, and adds the page to the container.
 * destroyItem removes that same view, which also serves as the page's key. The button opens
 * WebViewActivity with the item's link, and a touch on the page's scroll view first calls
 * lockFunction.
 */
package com.ixnorio.primebot.chatLayoutManager.pagers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.ixnorio.primebot.R
import com.ixnorio.primebot.WebViewActivity
import com.ixnorio.primebot.messages.noticia.MessageNoticia

class NoticiasPagerAdapter(
    private val activity: Activity,
    private val resources: List<MessageNoticia>,
    private val lockFunction: () -> Unit
): PagerAdapter() {
    private var mLayoutInflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * The page view is its own key, so this is an identity check; the item layout's root is cast
     * to LinearLayout here and in destroyItem.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
       return  (view == `object` as LinearLayout)
    }

    override fun getCount(): Int {
        return resources.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = mLayoutInflater.inflate(R.layout.pager_item_noticia, container, false)
        val title = itemView.findViewById<TextView>(R.id.title)
        val text = itemView.findViewById<TextView>(R.id.text)
        val date = itemView.findViewById<TextView>(R.id.date)
        val button = itemView.findViewById<TextView>(R.id.button)
        val noticia = resources[position]
        title.text = noticia.titulo
        text.text = noticia.texto
        date.text = noticia.data
        button.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", noticia.link)
            activity.startActivity(intent)
        }
        val scrollView = itemView.findViewById<ScrollView>(R.id.scrollView)
        // lockFunction runs on every touch event, whether down, move or up; returning false leaves
        // the ScrollView to scroll as usual.
        scrollView.setOnTouchListener { _, _ ->
            lockFunction()
            false
        }
        container.addView(itemView)
        return itemView

    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as LinearLayout)
    }
}
