/*
 * Binds a quick-reply chip in the chat list: bind shows the message text and picks one click
 * behaviour by the message's subtype, with the first matching check winning and anything else
 * treated as a plain reply. A plain reply is echoed into the chat as a sent message and then sent
 * to BotQueries for intent detection. Other subtypes open the start drawer, request the last
 * location, or echo the text and return to the previous menu. Each bind replaces the click
 * listener, so a recycled row only acts on its latest message.
 */
package com.ixnorio.primebot.chatLayoutManager.holders

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView

import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.botFunctionalities.BotQueries
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.quickReplies.MessageButtonBotFunctions
import com.ixnorio.primebot.messages.quickReplies.MessageButtonCancelFlux
import com.ixnorio.primebot.messages.quickReplies.MessageButtonSendLocation
import com.ixnorio.primebot.messages.quickReplies.MessageQuickReply
import com.ixnorio.primebot.messages.text.MessageTextSent

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class QuickreplyHolder(itemView: View, private val activity: BotActivity) : RecyclerView.ViewHolder(itemView), HolderInterface {
    private val messageText: TextView = itemView.findViewById(R.id.message_text)

    override fun bind(message: Message) {
        // The cast throws if the adapter hands this holder any message that is not a
        // MessageQuickReply, and it smart-casts the message for the checks below.
        message as MessageQuickReply
        messageText.text = message.text
        if (message is MessageButtonBotFunctions) {
            bindBotFunctions()
        } else if (message is MessageButtonCancelFlux) {
            bindCancelFlux(message)
        } else if (message is MessageButtonSendLocation) {
            bindSendLocation()
        } else {
            bindCommonQuickReply(message)
        }
    }

    private fun bindCommonQuickReply(message: MessageQuickReply){
        messageText.setOnClickListener {
            activity.insertMessageAtChat(MessageTextSent(message.text))
            // The echo is inserted before the query starts, so the user's choice appears in the
            // chat ahead of any reply.
            BotQueries.startDetectIntentQuery(message.text, activity)
        }
    }

    private fun bindBotFunctions() {
        messageText.setOnClickListener {
            activity.findViewById<DrawerLayout>(R.id.activity).openDrawer(GravityCompat.START)
            // currentFocus is null when no view has focus, which is why the token is read with a
            // safe call.
            val view: View? = activity.currentFocus
            val inputMethodManager: InputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private fun bindSendLocation(){
        messageText.setOnClickListener{
            activity.botLocationProvider.getLastLocation(true)
        }
    }

    private fun bindCancelFlux(message: MessageQuickReply){
        messageText.setOnClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                activity.insertMessageAtChat(MessageTextSent(message.text))
                // delay suspends the coroutine without blocking the main thread, so the echoed
                // message shows for 750 ms before the menu changes.
                delay(750)
                activity.runOnUiThread {
                    // A fresh UUID is stored on the activity before the previous menu is shown.
                    activity.uuid = UUID.randomUUID()
                    activity.botMenuNavigation.showMenuAnterior()
                }
            }
        }
        // This runs at bind time, not on click, so the menu navigation holds the view of the most
        // recently bound cancel button.
        activity.botMenuNavigation.menuButtonMenuAnterior = messageText

    }
}
