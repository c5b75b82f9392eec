/*
 * Shows one MessageChamado in the chat: the holder finds its text views once, and each bind copies
 * the message's code, title, situation, description and date into them. It also sets a button that
 * sends the code to another installed app, or shows a toast when no app can take it.
 */
package com.ixnorio.primebot.chatLayoutManager.holders.chamadoHolders

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.chatLayoutManager.holders.HolderInterface
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.chamado.MessageChamado

class ChamadoHolder(itemView: View, val activity: BotActivity) : RecyclerView.ViewHolder(itemView), HolderInterface {

    private val code = itemView.findViewById<TextView>(R.id.chamado_code)
    private val title = itemView.findViewById<TextView>(R.id.chamado_title)
    private val situation = itemView.findViewById<TextView>(R.id.chamado_situation)
    private val description = itemView.findViewById<TextView>(R.id.chamado_description)
    private val date = itemView.findViewById<TextView>(R.id.chamado_date)
    private val button = itemView.findViewById<TextView>(R.id.chamado_button)

    override fun bind(message: Message) {
        // Smart-casts the message for the lines below; any other Message subtype throws
        // ClassCastException, so the adapter must bind only MessageChamado items here.
        message as MessageChamado

        code.text = message.code.toString()
        title.text = message.title
        situation.text = message.situation
        description.text = message.description
        date.text = message.date

        // The listener is replaced on every bind, so a recycled holder sends the code of the
        // message it now shows.
        button.setOnClickListener {
            val url = Uri.parse("https://portal.chatapp.example/chamados")
            val intent = Intent("primebot.chamado", url)
            intent.putExtra("chamadoCode", message.code)
            intent.setPackage("br.com.ixnorio.primespotpmv")

            // setPackage limits the intent to one app, so this check returns null when that app is
            // absent, and the toast is shown instead of a crash.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            } else
                Toast.makeText(activity, "Essa é uma funcionalidade do Portal Cidadão", Toast.LENGTH_LONG).show()
        }
    }

}
