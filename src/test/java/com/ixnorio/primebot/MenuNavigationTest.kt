/*
 * Checks quick-reply navigation. A reply's quick replies become chat buttons, and tapping one
 * sends its text. The footer's back and main-menu buttons restore earlier options without a new
 * request. The cancel button shown while a parameter is pending starts a new session and brings
 * back the previous menu.
 */
package com.ixnorio.primebot

import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuNavigationTest : ChatTestBase() {

    /**
     * Keeps the items whose adapter view type is 20..23; chatItems lists the same adapter in
     * order, so the indices match.
     */
    private fun quickReplyButtons(): List<View> = chatItems().filterIndexed { position, _ ->
        activity.chatAdapter.getItemViewType(position) in 20..23
    }

    private fun tap(button: String) {
        quickReplyButtons().first { texts(it) == listOf(button) }.findViewById<View>(R.id.message_text).performClick()
        settle()
    }

    /** Menu navigation runs its own 1 s delay off the main looper. */
    private fun tapFooter(id: Int) {
        activity.findViewById<View>(id).performClick()
        Thread.sleep(1100)
        settle()
    }

    private fun replies() {
        replies["Oi"] = welcome
        replies["Ônibus"] = textReply("onibus", quickReplies("Horários", "Rotas"))
        replies["Horários"] = textReply("onibus.horarios", quickReplies("Ponto 6043", "Ponto 6050"))
    }

    @Test
    fun quickRepliesSendTheirTextAndTheFooterButtonsGoBackAndToTheMainMenu() {
        replies()
        launch()
        send("Ônibus")
        assertEquals(listOf(listOf("Horários"), listOf("Rotas")), quickReplyButtons().map { texts(it) })
        tap("Horários")
        assertEquals(listOf("Oi", "Ônibus", "Horários"), detectIntentInputs())
        assertEquals(listOf(listOf("Ponto 6043"), listOf("Ponto 6050")), quickReplyButtons().map { texts(it) })
        // The footer navigation area appears once the chat is one menu level down.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.area_menu_nav).visibility)

        tapFooter(R.id.btn_menu_back)
        assertEquals(listOf(listOf("Horários"), listOf("Rotas")), quickReplyButtons().map { texts(it) })

        // Main menu reopens the info area with the welcome's options, and the unchanged input list
        // shows that neither footer tap sent anything.
        tapFooter(R.id.btn_menu_init)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.chatInfoArea).visibility)
        assertEquals(listOf("Notícias", "Turismo", "Meus chamados"), texts(activity.findViewById<ViewGroup>(R.id.chatInfoMenuList)))
        assertEquals(listOf("Oi", "Ônibus", "Horários"), detectIntentInputs())
    }

    @Test
    fun whileTheBotWaitsForAParameterTheCancelButtonStartsANewSessionAtThePreviousMenu() {
        replies()
        // The empty "ponto" parameter makes the reply wait for a value, and the test expects the
        // cancel label as the only button.
        replies["Horários"] = textReply("onibus.horarios", text("Qual é o número do ponto?"))
                .replace(""""fields":{}""", """"fields":{"ponto":{"stringValue":""}}""")
        replies["Rotas"] = textReply("onibus.rotas", text("Para onde você vai?"))
        launch()
        send("Ônibus")
        tap("Horários")
        val cancel = activity.getString(R.string.bot_reset_session)
        assertEquals(listOf(listOf(cancel)), quickReplyButtons().map { texts(it) })

        tap(cancel)
        Thread.sleep(1100)
        settle()
        // The last four items are the echoed cancel, the main-menu prompt and the two options from
        // the level above.
        assertEquals(listOf(cancel, activity.getString(R.string.fala_menu_principal_texto), "Horários", "Rotas"), chatTexts().takeLast(4))
        assertEquals(listOf(listOf("Horários"), listOf("Rotas")), quickReplyButtons().map { texts(it) })
        tap("Rotas")
        val sessions = requests.filter { it.path == "/detectIntent" }.map { body(it)["sessionId"].asString }
        assertEquals(listOf("Oi", "Ônibus", "Horários", "Rotas"), detectIntentInputs())
        // Requests run Oi, Ônibus, Horários, Rotas, and cancel sent none, so indices 1 and 2 share
        // a session and 3 has a new one.
        assertEquals(sessions[1], sessions[2])
        assertNotEquals(sessions[2], sessions[3])
    }
}
