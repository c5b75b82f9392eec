/*
 * Fills a ViewPager with one page per `MessageChamado`, showing its code, title, situation and
 * date. The pager calls `instantiateItem` to inflate and add a page, and `destroyItem` to remove
 * it. The inflated page view itself serves as the page key. The page's button sends an intent to
 * another app with the item's code, and shows a toast when no activity can handle it.
 */
package com.ixnorio.primebot.chatLayoutManager.pagers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter

import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.messages.chamado.MessageChamado

class ChamadosPagerAdapter(private val activity: BotActivity, private val resources: List<MessageChamado>) : PagerAdapter() {

    private var mLayoutInflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The key is the page view returned by `instantiateItem`. The cast throws
        // ClassCastException unless the layout's root is a `LinearLayout`.
        return view == `object` as LinearLayout
    }

    override fun getCount(): Int {
        return resources.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        //inflating the page layout
        val itemView = mLayoutInflater.inflate(R.layout.pager_item_chamado, container, false)

        //referencing the text views of the page
        val codeView = itemView.findViewById<TextView>(R.id.chamado_code)
        val titleView = itemView.findViewById<TextView>(R.id.chamado_title)
        val situationView = itemView.findViewById<TextView>(R.id.chamado_situation)
        val dateView = itemView.findViewById<TextView>(R.id.chamado_date)
        val buttonView = itemView.findViewById<TextView>(R.id.chamado_button)

        val chamado = resources[position]
        // A string template turns the code into text.
        codeView.text = "${chamado.code}"
        titleView.text = chamado.title
        situationView.text = chamado.situation
        dateView.text = chamado.date

        buttonView.setOnClickListener {
            val deepLink = "https://portal.example/chamados"
            // The intent carries a custom action, a data URI and the code as an extra.
            // `setPackage` limits it to a single app.
            val intent = Intent("primebot.chamado", Uri.parse(deepLink))
            intent.putExtra("chamadoCode", chamado.code)
            intent.setPackage("br.com.ixnorio.primespotpmv")
            // `resolveActivity` returns null when no installed activity matches the action, data
            // and package.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            } else {
                Toast.makeText(activity, "Essa é uma funcionalidade do Vitória Online", Toast.LENGTH_LONG).show()
            }
        }

        // The pager needs the page added to the container before it is returned as the key.
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes the same view that `instantiateItem` added, so this cast follows the same
        // `LinearLayout` rule.
        container.removeView(`object` as LinearLayout)
    }
}
