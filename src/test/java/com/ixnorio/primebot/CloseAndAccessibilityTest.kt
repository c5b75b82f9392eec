/*
 * Covers leaving the chat and the accessibility mode. The keyboard button swaps the speech footer
 * for text input, and Back first closes an open info area before it finishes the activity. With a
 * screen reader listed as enabled, the keyboard button hides and each sent text replaces the
 * chat's items.
 */
package com.ixnorio.primebot

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.ComponentName
import android.view.View
import android.view.accessibility.AccessibilityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CloseAndAccessibilityTest : ChatTestBase() {

    @Before
    fun backend() {
        // Both replies are set before each test, so every launch here gets the welcome and the
        // news reply.
        replies["Oi"] = welcome
        replies["Notícias"] = textReply("noticias", text("Últimas notícias da cidade."))
    }

    @Test
    fun keyboardButtonShowsTextInputAndCloseButtonFinishesTheChat() {
        launch()
        activity.findViewById<View>(R.id.btnKeyboard).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.footer_text).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.footer_user_speech).visibility)

        activity.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backClosesTheInfoAreaBeforeLeaving() {
        launch()
        send("Notícias")
        activity.findViewById<View>(R.id.btn_menu_init).performClick()
        settle(4)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.chatInfoArea).visibility)

        // The first Back only hides the area; the activity finishes on the second.
        activity.onBackPressed()
        settle(4)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.chatInfoArea).visibility)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withTalkBackASentTextClearsTheChatAndTheKeyboardButtonHides() {
        val talkBack = AccessibilityServiceInfo()
        // Listing a service with TalkBack's component name as enabled is all the setup needed for
        // the accessibility mode the assertions below expect.
        talkBack.setComponentName(ComponentName("com.google.android.marvin.talkback", "com.google.android.marvin.talkback.TalkBackService"))
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager::class.java))
                .setEnabledAccessibilityServiceList(listOf(talkBack))
        launch()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnKeyboard).visibility)
        assertTrue(chatTexts().contains("Olá! Como posso ajudar?"))

        send("Notícias")
        // After a send in this mode the chat holds only the bot's newest reply: the welcome and
        // the sent text itself are gone.
        assertEquals(listOf("Últimas notícias da cidade."), chatTexts())
    }
}
