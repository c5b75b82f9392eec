/*
 * Builds a translucent dialog that lists help sections and their items from a HelpMenuData, and
 * sends a tapped item's content to the chat as if the user had typed it. The constructor fills the
 * dialog and wires its buttons, but nothing appears until show() is called. One shared toggle flag
 * drives the details button, switching descriptions, item widths, the button label and the icon
 * animation together.
 */
package com.ixnorio.primebot.botFunctionalities.helpMenu

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.botFunctionalities.BotQueries
import com.ixnorio.primebot.messages.text.MessageTextSent

class HelpMenu(
    activity: BotActivity,
    menu: HelpMenuResponse.HelpMenuData
) {

    /**
     * The dialog and its layout are set up at construction, so every findViewById in init and the
     * helpers resolves against help_menu_dialog.
     */
    private val sideMenuDialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar).apply{
        setContentView(R.layout.help_menu_dialog)
        window?.setWindowAnimations(android.R.style.Animation_Dialog)
    }

    /**
     * Holds the subtitle and every item description; toggleViews shows or hides them as a group.
     */
    private val togglableViews = arrayListOf<View>()
    /**
     * Holds every item row so toggleViews can switch each between full width and content width.
     */
    private val optionsViews = arrayListOf<View>()

    init{
        configureOtherClicks()
        val title = sideMenuDialog.findViewById<TextView>(R.id.title)
        val subtitle = sideMenuDialog.findViewById<TextView>(R.id.subtitle)
        title.text = menu.title
        subtitle.text = menu.description
        togglableViews.add(subtitle)

        val content = sideMenuDialog.findViewById<LinearLayout>(R.id.menu_content)
        // Rows are inflated with attachToRoot false, so the addView calls below are what attach
        // them; an empty sections or itens list just leaves that container empty.
        for(section in menu.sections){
            val sectionView = LayoutInflater.from(activity)
                .inflate(R.layout.help_menu_content, content, false)
            sectionView.findViewById<TextView>(R.id.title).text = section.title

            val list = sectionView.findViewById<LinearLayout>(R.id.list)
            for(item in section.itens){
                val itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.help_menu_item, list, false)
                itemView.findViewById<TextView>(R.id.title).text = item.title

                val description = itemView.findViewById<TextView>(R.id.description)
                description.text = item.description
                togglableViews.add(description)

                // A tap echoes the item's content as a sent message, starts the intent query with
                // the same text, then closes the menu.
                itemView.setOnClickListener {
                    activity.insertMessageAtChat( MessageTextSent(item.content) )
                    BotQueries.startDetectIntentQuery( item.content, activity)
                    sideMenuDialog.dismiss()
                }
                optionsViews.add(itemView)
                list.addView(itemView)
            }
            content.addView(sectionView)
        }
    }

    /**
     * False means details are hidden; each press of the details button flips it, so the first
     * press shows the descriptions.
     */
    private var toggle = false
    private fun configureOtherClicks() {
        sideMenuDialog.findViewById<View>(R.id.dismiss_area).setOnClickListener{
            sideMenuDialog.dismiss()
        }

        sideMenuDialog.findViewById<View>(R.id.btn_close).setOnClickListener{
            sideMenuDialog.dismiss()
        }

        sideMenuDialog.findViewById<View>(R.id.btn_details).setOnClickListener{
            toggle = !toggle
            toggleViews()
            toggleDetailsIconAnimation()
        }

    }

    private fun toggleDetailsIconAnimation(){
        val icon = sideMenuDialog.findViewById<LottieAnimationView>(R.id.icon_details)
        // A negative speed plays the icon animation backwards, returning it toward its start state
        // when details are hidden.
        icon.speed = if(toggle) 1f else -1f
        // If the icon is still animating, only its direction changes rather than restarting, so a
        // quick second press reverses it mid-way.
        if(!icon.isAnimating){
            icon.playAnimation()
        }
    }


    private fun toggleViews() {
        sideMenuDialog.findViewById<TextView>(R.id.text_details).text =
            if( toggle ) "OCULTAR DETALHES" else "VER DETALHES"

        for(view in optionsViews){
            view.layoutParams.width =
                if( toggle ) LinearLayout.LayoutParams.MATCH_PARENT else LinearLayout.LayoutParams.WRAP_CONTENT
        }

        for(view in togglableViews){
            view.visibility = if( toggle ) View.VISIBLE else View.GONE
        }
    }

    fun show() {
        sideMenuDialog.show()
    }
}
