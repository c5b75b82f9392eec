/*
 * Checks the chat's opening: launch alone sends "Oi", the welcome's quick replies fill the info
 * area's menu rather than the chat, and tapping a menu entry sends that entry's text as if it were
 * typed.
 */
package com.ixnorio.primebot

import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatOpensTest : ChatTestBase() {

    @Test
    fun sendsOiShowsTheWelcomeAndItsQuickRepliesBecomeTheMainMenu() {
        replies["Oi"] = welcome
        replies["Turismo"] = textReply("turismo.inicio", text("Praias, museus e parques."))
        launch()
        assertEquals(listOf("Oi"), detectIntentInputs())
        assertEquals(listOf("Olá! Como posso ajudar?"), chatTexts())

        val area = activity.findViewById<View>(R.id.chatInfoArea)
        val menu = activity.findViewById<ViewGroup>(R.id.chatInfoMenuList)
        assertEquals(View.VISIBLE, area.visibility)
        assertEquals(listOf("Notícias", "Turismo", "Meus chamados"), texts(menu))

        menu.getChildAt(1).findViewById<View>(R.id.message_text).performClick()
        settle()
        assertEquals(listOf("Oi", "Turismo"), detectIntentInputs())
        assertEquals(listOf("Olá! Como posso ajudar?", "Turismo", "Praias, museus e parques."), chatTexts())
        // Sending from the menu hides the info area again, and the chat shows the tapped text
        // followed by the bot's reply.
        assertEquals(View.GONE, area.visibility)
    }
}
