/*
 * Checks the launch chain without the chat test base. The launcher activity starts the welcome
 * screen with a base URL and an avatar, then finishes. The welcome screen shows the titulo and
 * descricao strings. Its start button opens the chat with the base URL, a user email, both avatars
 * and the back button flag. Each step is read from the intent the previous activity started.
 */
package com.ixnorio.primebot

import android.widget.Button
import android.widget.TextView
import br.com.ixnorio.demo.MainnActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeFlowTest {

    @Test
    fun launcherOpensWelcomeWhoseStartButtonOpensTheChat() {
        val main = Robolectric.buildActivity(MainnActivity::class.java).setup().get()
        val welcomeIntent = shadowOf(main).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, welcomeIntent.component!!.className)
        assertEquals("http://localhost:8080/", welcomeIntent.getStringExtra("baseUrl"))
        assertEquals(R.drawable.ic_avatar, welcomeIntent.getIntExtra("avatar", 0))
        // The launcher only forwards to the welcome screen, so it is already finishing once that
        // screen has been started.
        assertTrue(main.isFinishing)

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, welcomeIntent).setup().get()
        assertEquals(main.getString(R.string.titulo), welcome.findViewById<TextView>(R.id.welcome_title).text.toString())
        assertEquals(main.getString(R.string.descricao), welcome.findViewById<TextView>(R.id.welcome_text).text.toString())

        welcome.findViewById<Button>(R.id.btn_start).performClick()
        val botIntent = shadowOf(welcome).nextStartedActivity
        assertEquals(BotActivity::class.java.name, botIntent.component!!.className)
        assertEquals("http://localhost:8080/", botIntent.getStringExtra("baseUrl"))
        assertEquals("demo.user@mail.example", botIntent.getStringExtra("email"))
        assertEquals(R.drawable.ic_avatar, botIntent.getIntExtra("avatar", 0))
        assertEquals(R.drawable.ic_avatar_topo, botIntent.getIntExtra("avatarTyping", 0))
        // getBooleanExtra falls back to false, so a missing flag fails this assertion as surely as
        // a false one.
        assertTrue(botIntent.getBooleanExtra("btnVoltarVisibility", false))
    }
}
