/*
 * Keeps the chat's message list for a RecyclerView and maps each message's type code to a layout
 * and a holder. getItemViewType returns the message's type, onCreateViewHolder inflates the
 * matching layout and builds its holder, and onBindViewHolder hands the message to that holder
 * through HolderInterface. addMessage, insertTypingAnimation and removeTypingAnimation keep a
 * TypingLayoutMessage as the last item while other messages arrive. The clear methods remove
 * groups of messages and refresh the whole list. Insert notifications are posted through the
 * activity's runOnUiThread, while the removal paths notify on the calling thread.
 */
package com.ixnorio.primebot.chatLayoutManager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.R
import com.ixnorio.primebot.chatLayoutManager.holders.CardHolder
import com.ixnorio.primebot.chatLayoutManager.holders.GraphHolder
import com.ixnorio.primebot.chatLayoutManager.holders.HolderInterface
import com.ixnorio.primebot.chatLayoutManager.holders.ImageHolder
import com.ixnorio.primebot.chatLayoutManager.holders.ImageSliderHolder
import com.ixnorio.primebot.chatLayoutManager.holders.ListaSeminariosHolder
import com.ixnorio.primebot.chatLayoutManager.holders.QuickreplyHolder
import com.ixnorio.primebot.chatLayoutManager.holders.TextHolder
import com.ixnorio.primebot.chatLayoutManager.holders.TypingLayoutHolder
import com.ixnorio.primebot.chatLayoutManager.holders.chamadoHolders.ChamadoHolder
import com.ixnorio.primebot.chatLayoutManager.holders.chamadoHolders.ListaChamadosHolder
import com.ixnorio.primebot.chatLayoutManager.holders.mapHolders.MapBusRouteHolder
import com.ixnorio.primebot.chatLayoutManager.holders.mapHolders.MapNearestBusHolder
import com.ixnorio.primebot.chatLayoutManager.holders.noticiaHolder.ListaNoticiasHolder
import com.ixnorio.primebot.chatLayoutManager.holders.noticiaHolder.NoticiaHolder
import com.ixnorio.primebot.chatLayoutManager.holders.tourismHolders.TourismLvl1Holder
import com.ixnorio.primebot.chatLayoutManager.holders.tourismHolders.TourismLvl2Holder
import com.ixnorio.primebot.chatLayoutManager.holders.tourismHolders.TourismLvl3Holder
import com.ixnorio.primebot.chatLayoutManager.holders.webViewHolders.GoogleDriveWebViewHolder
import com.ixnorio.primebot.chatLayoutManager.holders.webViewHolders.SpotifyWebViewHolder
import com.ixnorio.primebot.chatLayoutManager.holders.youtubeHolders.YoutubePlayerHolder
import com.ixnorio.primebot.chatLayoutManager.holders.youtubeHolders.YoutubePlaylistHolder
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.TypingLayoutMessage
import com.ixnorio.primebot.messages.quickReplies.MessageQuickReply
import com.ixnorio.primebot.messages.text.MessageTextSent
import com.ixnorio.primebot.messages.tourism.MessageTourismLvl2
import com.ixnorio.primebot.messages.tourism.MessageTourismLvl3

/**
 * The activity is passed to most holders, and its runOnUiThread is used to post insert
 * notifications.
 */
class ChatAdapter(private val activity: BotActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The only backing list: its order is the display order, and every position given to
     * notifyItemInserted is an index into it.
     */
    private val mMessageList = ArrayList<Message>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: View

        // viewType is the value getItemViewType returned, which is Message.type; any code without
        // a branch below falls to else, which builds a TextHolder on the sent-message layout.
        return when (viewType) {
            Constants.MESSAGE_TYPE_TEXT_RECEIVED -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_received, parent, false)
                TextHolder(view, activity)
            }
            // Four type codes share the quick-reply layout and holder, so holders for any of them
            // are created the same way.
            Constants.MESSAGE_TYPE_QUICKREPLY, Constants.MESSAGE_TYPE_BOT_FUNCTIONS,
            Constants.MESSAGE_TYPE_SEND_LOCATION, Constants.MESSAGE_TYPE_CANCEL_FLUX -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_quickreply, parent, false)
                QuickreplyHolder(view, activity)
            }
            Constants.MESSAGE_TYPE_CHAMADO -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_chamado, parent, false)
                ChamadoHolder(view, activity)
            }
            Constants.MESSAGE_TYPE_LISTA_CHAMADOS -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.pager_layout_carousel, parent, false)
                ListaChamadosHolder(view, activity)
            }
            Constants.MESSAGE_TYPE_LISTA_NOTICIAS -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.pager_layout_carousel_noticia, parent, false)
                ListaNoticiasHolder(view, activity)
            }
            Constants.MESSAGE_TYPE_LISTA_SEMINARIO -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.pager_layout_carousel_seminario, parent, false)
                ListaSeminariosHolder(view, activity)
            }
            Constants.MESSAGE_TYPE_NOTICIA -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.pager_item_noticia, parent, false)
                NoticiaHolder(view, activity)
            }
            Constants.MESSAGE_TYPE_TOURISM_1 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_turismo_lvl1, parent, false)
                TourismLvl1Holder(view, activity)
            }
            Constants.MESSAGE_TYPE_TOURISM_2 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_turismo_lvl2, parent, false)
                TourismLvl2Holder(view, activity)
            }
            Constants.MESSAGE_TYPE_TOURISM_3 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_turismo_lvl3, parent, false)
                TourismLvl3Holder(view, activity)
            }
            Constants.MESSAGE_TYPE_IMAGE -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_image, parent, false)
                ImageHolder(view, activity)
            }
            Constants.MESSAGE_TYPE_IMAGE_SLIDER -> {
                // Same carousel layout as the chamado list, but a different holder; the distinct
                // view type keeps the two from being recycled into each other.
                view = LayoutInflater.from(parent.context).inflate(R.layout.pager_layout_carousel, parent, false)
                ImageSliderHolder(view, activity)
            }
            Constants.MESSAGE_TYPE_MAP_BUS_ROUTE -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_mapview, parent, false)
                MapBusRouteHolder(view, activity)
            }
            Constants.MESSAGE_TYPE_MAP_NEAREST_BUS -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_mapview, parent, false)
                // Shares the mapview layout with the bus-route branch; only the holder class
                // differs.
                MapNearestBusHolder(view, activity)
            }
            Constants.MESSAGE_TYPE_CARD -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_card, parent, false)
                CardHolder(view, activity)
            }
            Constants.MESSAGE_TYPE_YOUTUBE_VIDEO -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_youtube_card, parent, false)
                YoutubePlayerHolder(view, activity)
            }
            Constants.MESSAGE_TYPE_YOUTUBE_PLAYLIST -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_youtube_card, parent, false)
                // Shares the YouTube card layout with the single-video branch and differs only in
                // holder.
                YoutubePlaylistHolder(view, activity)
            }
            Constants.MESSAGE_TYPE_WEBVIEW_SPOTIFY -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_webview, parent, false)
                // The two webview holders are built from the view alone and do not receive the
                // activity.
                SpotifyWebViewHolder(view)
            }
            Constants.MESSAGE_TYPE_WEBVIEW_GOOGLE_DRIVE -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_webview, parent, false)
                GoogleDriveWebViewHolder(view)
            }
            Constants.MESSAGE_TYPE_GRAPH -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_graphview, parent, false)
                GraphHolder(view, activity)
            }
            Constants.TYPING_LAYOUT -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_typing_layout, parent, false)
                TypingLayoutHolder(view, activity)
            }
            else -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_sent, parent, false)
                TextHolder(view, activity)
            }
        }
    }

    override fun getItemCount(): Int {
        return mMessageList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast throws ClassCastException if a holder does not implement HolderInterface, so
        // every holder created above has to implement it.
        val message = mMessageList[position]
        (holder as HolderInterface).bind(message)
    }

    override fun getItemViewType(position: Int): Int {
        // Because the type is taken straight from the message, a recycled holder is only reused
        // for items with the same type code.
        return mMessageList[position].type
    }

    /**
     * With accessibility off, clearChat first drops older tourism messages that the new one
     * replaces; with accessibility on, only a MessageTextSent is handled specially and every other
     * message skips clearChat.
     */
    fun addMessage(message: Message, accessibilityIsActive: Boolean) {
        if (accessibilityIsActive) {
            // With accessibility on, a sent text clears the chat and is not shown itself
            if (message is MessageTextSent) {
                // removeAll returns false on an already empty list, so nothing is notified then;
                // the method returns in both cases without adding the sent text.
                if (mMessageList.removeAll { true })
                    notifyDataSetChanged()
                return
            }
        } else
            clearChat(message)

        // Keep the typing indicator as the last item
        if(mMessageList.isNotEmpty() && mMessageList.last() is TypingLayoutMessage) {
            // Example: the list [A, Typing] plus new message M becomes [A, M, Typing], and M's
            // position is then 1.
            val typingMessage = mMessageList.last()
            mMessageList.remove(typingMessage)
            mMessageList.add(message)
            mMessageList.add(typingMessage)
        }
        else
            mMessageList.add(message)

        // RecyclerView change notifications have to run on the main thread, so this one is posted
        // through runOnUiThread. The message sits last, or just before the typing indicator.
        val position = mMessageList.lastIndexOf(message)
        // The position is computed before posting, so the lambda notifies the index M had right
        // after it was added.
        activity.runOnUiThread {
            notifyItemInserted(position)
        }
    }

    /**
     * Removes every MessageQuickReply anywhere in the list, not only the latest, and refreshes
     * everything only if at least one was removed.
     */
    fun clearQuickReplies() {
        if (mMessageList.removeAll { it is MessageQuickReply })
            notifyDataSetChanged()
    }

    /**
     * Removes every item, the typing indicator included; an empty list gives no notification.
     */
    fun resetChat() {
        if (mMessageList.removeAll { true })
            notifyDataSetChanged()
    }

    /**
     * A new level-2 tourism message drops all earlier level-2 and level-3 messages, while a new
     * level-3 message drops only earlier level-3 ones. Example: [L2a, L3a] plus L3b leaves [L2a]
     * before L3b is added. Any other message type changes nothing here.
     */
    private fun clearChat(message: Message) {
        when (message) {
            is MessageTourismLvl2 -> {
                if (mMessageList.removeAll { it is MessageTourismLvl2 || it is MessageTourismLvl3 })
                    notifyDataSetChanged()
            }
            is MessageTourismLvl3 -> {
                if (mMessageList.removeAll { it is MessageTourismLvl3 })
                    notifyDataSetChanged()
            }
        }
    }

    fun insertTypingAnimation() {
        // The guard keeps at most one indicator at the end, so repeated calls while it is showing
        // add nothing.
        if(mMessageList.isEmpty() || mMessageList.last() !is TypingLayoutMessage) {
            mMessageList.add(TypingLayoutMessage())
            // Captured as lastIndex right after the add, which is the index of the new indicator.
            val position = mMessageList.lastIndex
            activity.runOnUiThread {
                notifyItemInserted(position)
            }
        }
    }

    fun removeTypingAnimation() {
        // Acts only when the indicator is the last item; it then removes every TypingLayoutMessage
        // in the list, wherever it sits.
        if(mMessageList.isNotEmpty() && mMessageList.last() is TypingLayoutMessage) {
            if (mMessageList.removeAll { it is TypingLayoutMessage })
                notifyDataSetChanged()
        }
    }
}
