/*
 * Follows the tourism flow through three levels. The tourism payload lists categories from
 * /tourismLevel1. Tapping a category fetches its places from /tourismLevel2, using the category's
 * url. Tapping a place fetches its detail from /tourismLevel3, using that url and the place id.
 * tap finds a row's child by its exact text, clicks it and settles.
 */
package com.ixnorio.primebot

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TourismTest : ChatTestBase() {

    private fun tap(item: View, text: String) {
        // A depth-first search that returns the first TextView whose text equals text exactly. A
        // view that is neither a match nor a ViewGroup yields null.
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
                else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // The !! fails the test when no view in the row carries the text.
        find(item)!!.performClick()
        settle()
    }

    @Test
    fun categoriesOpenTheirPlacesAndAPlaceOpensItsDetailWithALinkToItsPage() {
        replies["Oi"] = welcome
        replies["Turismo"] = textReply("turismo", """{"message":"payload","payload":{"fields":{"message":{"stringValue":"tourism"}}}}""")
        replies["/tourismLevel1"] = """[{"foto_dia":{},"lista":[{"texto":"Praias","url":"praias"},{"texto":"Museus","url":"museus"}]}]"""
        replies["/tourismLevel2?url=praias"] = """{"chamada":"As praias da cidade.","conteudos":[{"id":"1","titulo":"Praia Azul"},{"id":"2","titulo":"Praia do Farol"}]}"""
        replies["/tourismLevel3?url=praias&id=2"] = """{"titulo":"Praia do Farol","chamada":"Ondas fortes.","imagem":"",
            "url":"https://turismo.example/praias/2","geoponto":"102","layer":"3"}"""
        launch()
        send("Turismo")
        assertEquals(listOf("Olá! Como posso ajudar?", "Turismo", "Escolha uma categoria:", "Praias | Museus"), chatTexts())

        // Praias maps to url praias, which picks the reply registered for
        // /tourismLevel2?url=praias.
        tap(chatItems().last(), "Praias")
        assertEquals("Praias | As praias da cidade. | Praia Azul | Praia do Farol", chatTexts().last())

        // Praia do Farol has id 2, so the detail comes from /tourismLevel3?url=praias&id=2.
        tap(chatItems().last(), "Praia do Farol")
        val detail = chatItems().last()
        assertEquals(listOf("Praia do Farol", "Ondas fortes.", activity.getString(R.string.saiba_mais)), texts(detail))
        detail.findViewById<View>(R.id.button).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The detail button opens the place's page in WebViewActivity, passing the url as an extra
        // rather than as intent data.
        assertEquals("https://turismo.example/praias/2", page.getStringExtra("url"))

        // A category row recycled for another category list shows that list's categories.
        replies["/tourismLevel1"] = """[{"foto_dia":{},"lista":[{"texto":"Parques","url":"parques"}]}]"""
        // Sending Turismo again serves the changed level-1 list. Position 3, after the welcome,
        // Turismo and prompt rows, is the first category row, rebound here to the newest one.
        send("Turismo")
        assertEquals(listOf("Parques"), texts(recycled(3, chatItems().lastIndex)))
    }
}
