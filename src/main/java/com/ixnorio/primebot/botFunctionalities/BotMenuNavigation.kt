/*
 * Keeps a history of the quick-reply menus shown in the chat so the user can step back to the
 * previous one. saveMenuAtual records each new menu and whether the current reply is a menu.
 * showMenuAnterior uses that flag and the list size to pick the earlier menu, or falls back to the
 * main menu when too few are stored. resetToFirstMenu trims the history to its first entry.
 */
package com.ixnorio.primebot.botFunctionalities

import android.util.Log
import android.widget.TextView
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.retrofit.ResponseHandler
import com.ixnorio.primebot.retrofit.responses.detectIntent.QuickReplies
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BotMenuNavigation(val activity : BotActivity){
    /**
     * Ordered oldest to newest, and content-equal menus are stored once.
     */
    private val menus : ArrayList<QuickReplies> = ArrayList()
    /**
     * Set while a back navigation is pending, so repeated calls during the delay are ignored.
     */
    private var busy = false
    var atualIsMenu = false
    var menuDown = true

    var menuButtonMenuInicial : TextView? =null
    var menuButtonMenuAnterior : TextView? =null

    fun saveMenuAtual(menu : QuickReplies?){
        if (menu != null) {
            atualIsMenu = true
        } else {
            atualIsMenu = false
            Log.i("saveMenuAtual", "not a menu")
            return
        }

        var isNewMenu = true
        // This compares against every stored menu, not only the last, so returning to an earlier
        // menu does not push it again.
        for(men in menus){
            if(men.isEqualTo(menu)){
                isNewMenu = false
                break
            }
        }
        if(isNewMenu){
            menus.add(menu)
            Log.i("saveMenuAtual", "saved")
        }
    }

    fun showMenuAnterior(){
        if(busy)return
        if(!hasMenuAnterior()) {
            showMenuInicial()
            return
        }
        // Example: the current reply is a menu and menus holds [A, B]. A previous menu A exists,
        // but it is the first one, so the main menu is shown instead.
        if(!needsOptionMenuAnterior()){
            showMenuInicial()
            return
        }
        busy = true
        GlobalScope.launch {
            activity.runOnUiThread {
                activity.chatAdapter.clearQuickReplies()
                activity.insertTypingLayout()
            }
            delay(1000)
            activity.runOnUiThread {
                activity.removeTypingLayout()
                activity.uuid = UUID.randomUUID()
                // Example: with menus [A, B, C] and the current reply a menu, B is shown and C is
                // dropped, leaving [A, B]. If the current reply is not a menu, the newest stored
                // menu C is shown again and becomes current.
                val quickReplies = if(atualIsMenu){
                    val item = menus[menus.lastIndex-1]
                    menus.removeAt(menus.lastIndex)
                    item
                }else{
                    atualIsMenu=true
                    menus.last()
                }
                ResponseHandler.handleQuickreply(quickReplies,false,activity)
                busy = false
            }
        }
    }

    fun resetToFirstMenu(){
        if(menus.isNotEmpty()) {
            val keepMenu = menus[0]
            menus.clear()
            menus.add(keepMenu)
        }
    }

    fun hasMenuAnterior() = if(atualIsMenu){
        menus.size >= 2
    }else{
        menus.size >= 1
    }

    fun needsOptionMenuAnterior() = if(atualIsMenu){
        menus.size >= 3
    }else{
        menus.size >= 2
    }

    fun showMenuInicial(){
        if(!activity.chatEmpty) {
            activity.chatInfoAreaManager.showMainMenu()
        }
    }


    /**
     * Two menus are equal when their quick-reply texts match in the same order. Two empty lists
     * count as equal.
     */
    private fun QuickReplies.isEqualTo(menu: QuickReplies): Boolean {
        if(quickReplies.size != menu.quickReplies.size)return false
        val zip: List<Pair<String, String>> = quickReplies zip menu.quickReplies
        if(zip.isEmpty())return true
        for(pair in zip){
            if(pair.first != pair.second)return false
        }
        return true
    }
}
