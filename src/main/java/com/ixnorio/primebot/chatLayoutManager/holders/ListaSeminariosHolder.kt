/*
 * Shows a list of seminars in a horizontal pager. When a page reports a click, a shared info panel
 * below the pager is filled with that seminar's title, location, duration, date and address. The
 * panel's button opens the seminar's map link in WebViewActivity through the "url" extra. The
 * panel stays hidden until a seminar is chosen and stays open across rebinds of the same message.
 */
package com.ixnorio.primebot.chatLayoutManager.holders

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.WebViewActivity
import com.ixnorio.primebot.chatLayoutManager.pagers.SeminariosPagerAdapter
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.MessageSeminarios

internal class ListaSeminariosHolder(itemView: View, private val activity: BotActivity) : RecyclerView.ViewHolder(itemView), HolderInterface {

    private val viewPager: ViewPager = itemView.findViewById(R.id.view_pager)
    private val seminarioInfo = itemView.findViewById<LinearLayout>(R.id.seminario_info)
    private val title = itemView.findViewById<TextView>(R.id.seminario_info_title)
    private val onde = itemView.findViewById<TextView>(R.id.seminario_info_onde)
    private val duracao = itemView.findViewById<TextView>(R.id.seminario_info_duracao)
    private val quando = itemView.findViewById<TextView>(R.id.seminario_info_quando)
    private val endereco = itemView.findViewById<TextView>(R.id.seminario_info_endereco)
    private val button = itemView.findViewById<Button>(R.id.seminario_info_button)
    private var boundMessage: Message? = null

    /**
     * A new adapter is built on every bind from the message's seminar list. A holder recycled for
     * another list closes the info panel of the one it showed before.
     */
    override fun bind(message: Message) {
        // This is an identity check, not equality: only a different message object hides the
        // panel, so rebinding the same object keeps the chosen seminar shown.
        if (message !== boundMessage) seminarioInfo.visibility = View.GONE
        boundMessage = message
        val adapter = SeminariosPagerAdapter(
            activity,
            (message as MessageSeminarios).seminariosList
        ) { onClickListener(it) }
        viewPager.adapter = adapter
    }

    /**
     * Invoked through the pager adapter's callback. Every field is overwritten on each click, so
     * the panel shows the last seminar tapped, and the button listener is replaced to match.
     */
    private fun onClickListener(seminario: MessageSeminarios.Seminario) {
        seminarioInfo.visibility = View.VISIBLE
        title.text = seminario.title
        onde.text = seminario.location
        duracao.text = seminario.duration
        quando.text = seminario.date
        endereco.text = seminario.address
        button.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", seminario.linkMaps)
            activity.startActivity(intent)
        }
    }
}
