package com.ixnorio.primebot

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatOpensTest : ChatTestBase() {

    @Test
    fun sendsOiAndShowsTheWelcome() {
        replies["Oi"] = welcome
        launch()
        assertEquals(listOf("Oi"), detectIntentInputs())
        println(chatTexts())
        assertTrue(chatTexts().any { it.contains("Como posso ajudar") })
    }
}
