/*
 * Fills a ViewPager with one page per `ImageSliderObject`, each page showing an optional title,
 * image and action button. The pager calls `instantiateItem` to build a page and `destroyItem` to
 * remove it. The page view itself is the page key. Every page is inflated fresh, so hiding a view
 * only affects that page. A button click posts the link text as a user chat message and sends it
 * as a detect-intent query.
 */
package com.ixnorio.primebot.chatLayoutManager.pagers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.botFunctionalities.BotQueries
import com.ixnorio.primebot.chatLayoutManager.ImageSliderObject
import com.ixnorio.primebot.messages.text.MessageTextSent

class ImageSliderPagerAdapter(private val activity: BotActivity, private val resources: List<ImageSliderObject>) : PagerAdapter() {

    private var mLayoutInflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object` as LinearLayout
    }

    override fun getCount(): Int {
        return resources.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        //inflating the page layout
        val itemView = mLayoutInflater.inflate(R.layout.pager_item_image_slider, container, false)

        //referencing the views of the page
        val titleView = itemView.findViewById<TextView>(R.id.pager_title)
        val imageView = itemView.findViewById<ImageView>(R.id.pager_image)
        val buttonView = itemView.findViewById<TextView>(R.id.pager_button)

        val pagerObject = resources[position]

        // Hides the title when it is null or holds only whitespace, for example "  ".
        if(pagerObject.title != null) {
            if (pagerObject.title.trim().isNotEmpty()) {
                titleView.text = pagerObject.title
            } else {
                titleView.visibility = View.GONE
            }
        } else {
            titleView.visibility = View.GONE
        }

        // The button is shown only when the link is non-blank. Its label is set only when the
        // button text is non-blank; otherwise the label from the layout stays.
        if(pagerObject.actionButtonLink != null) {
            if (pagerObject.actionButtonLink.trim().isNotEmpty()) {
                if (pagerObject.actionButtonText != null) {
                    if (pagerObject.actionButtonText.trim().isNotEmpty()) {
                        buttonView.text = pagerObject.actionButtonText
                    }
                }

                // The link string is used as query text. It is first inserted into the chat as a
                // sent message, then passed to `BotQueries.startDetectIntentQuery`.
                buttonView.setOnClickListener {
                    val query = pagerObject.actionButtonLink
                    activity.insertMessageAtChat(MessageTextSent(query))
                    BotQueries.startDetectIntentQuery(query, activity)
                }
            } else {
                buttonView.visibility = View.GONE
            }
        } else {
            buttonView.visibility = View.GONE
        }

        // Only an empty image string hides the image. A whitespace-only value is still passed to
        // Glide.
        if (pagerObject.image.isNotEmpty()) {
            imageView.visibility = View.VISIBLE
            // `fitCenter` scales the image to fit inside the view and keeps its aspect ratio.
            Glide.with(activity)
                    .load(pagerObject.image)
                    .fitCenter()
                    .into(imageView)
        } else {
            imageView.visibility = View.GONE
        }

        // The pager expects the page to be in the container before it is returned as the key.
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast throws ClassCastException unless the page layout's root is a `LinearLayout`.
        container.removeView(`object` as LinearLayout)
    }
}
