/*
 * Exercises the help menu: the menu button loads /menu/ptbr into a dialog whose details toggle
 * reveals item descriptions. Tapping an item closes the dialog and sends the item's content, not
 * its title. When the menu request fails, both menu buttons show a toast and no dialog opens.
 */
package com.ixnorio.primebot

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HelpMenuTest : ChatTestBase() {

    @Test
    fun theMenuButtonOpensTheHelpMenuWhoseItemSendsItsContent() {
        replies["Oi"] = welcome
        // The dispatcher answers non-detectIntent requests by path, so this body is what the menu
        // request receives; sections list their entries under "itens".
        replies["/menu/ptbr"] = """{"menu":{"title":"Como posso ajudar","description":"Toque em um assunto.",
            "sections":[{"title":"Transporte","itens":[{"title":"Horários no ponto",
            "content":"Horários do ponto 6043","description":"Previsão dos ônibus."}]}]}}"""
        replies["Horários do ponto 6043"] = textReply("horarios", text("A linha 500 passa às 10h."))
        launch()
        activity.findViewById<View>(R.id.btnMenu).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val menu = dialog.findViewById<ViewGroup>(R.id.menu_content)
        assertEquals(listOf("Transporte", "Horários no ponto", "Previsão dos ônibus."), texts(menu))
        val description = menu.findViewById<View>(R.id.description)
        assertEquals(View.GONE, description.visibility)

        dialog.findViewById<View>(R.id.btn_details).performClick()
        assertEquals(View.VISIBLE, description.visibility)
        assertEquals("OCULTAR DETALHES", dialog.findViewById<TextView>(R.id.text_details).text.toString())

        // The item's title reads "Horários no ponto", but the sent input is its content, so the
        // reply is keyed on the content.
        menu.findViewById<ViewGroup>(R.id.list).getChildAt(0).performClick()
        settle()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("Oi", "Horários do ponto 6043"), detectIntentInputs())
        assertEquals(listOf("Olá! Como posso ajudar?", "Horários do ponto 6043", "A linha 500 passa às 10h."), chatTexts())
    }

    @Test
    fun whenTheMenuCouldNotBeLoadedTheMenuButtonsSaySo() {
        // No "/menu/ptbr" reply is set, so the dispatcher returns 404 and the menu arrives as
        // null.
        replies["Oi"] = welcome
        launch()
        for (button in listOf(R.id.btnMenu, R.id.btnMenu2)) {
            ShadowToast.reset()
            activity.findViewById<View>(button).performClick()
            assertEquals("O Menu de ajuda não está disponível", ShadowToast.getTextOfLatestToast())
        }
        assertNull(ShadowDialog.getLatestDialog())
    }
}
