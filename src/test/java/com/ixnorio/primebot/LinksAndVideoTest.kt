/*
 * Checks what tapping chat items opens. A text holding a link starts WebViewActivity on that link,
 * and a rebound row must drop the link's click. A video card starts PopOutVideoActivity with the
 * id and shows its watching state until the player is destroyed. The player finishes when the chat
 * is destroyed or, without picture-in-picture, on Back.
 */
package com.ixnorio.primebot

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.ixnorio.primebot.botFunctionalities.videos.PopOutVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinksAndVideoTest : ChatTestBase() {

    @Test
    fun tappedLinkOpensWebViewOnThatLink() {
        replies["Oi"] = welcome
        replies["Notícias"] = textReply("noticias", text("Confira as notícias em https://prefeitura.example/noticias"),
                text("Até logo."))
        launch()
        send("Notícias")

        chatItems().first { texts(it).any { t -> t.contains("https://") } }
                .findViewById<TextView>(R.id.message_text).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals("https://prefeitura.example/noticias", intent.getStringExtra("url"))
        // Building WebViewActivity from the started intent checks that the link actually loads,
        // not just that it was passed.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("https://prefeitura.example/noticias",
                shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        // The link's row recycled for a plain text no longer opens the link.
        val plain = recycled(2, 3).findViewById<TextView>(R.id.message_text)
        // Positions run welcome, sent text, link reply, then "Até logo.", so the holder bound to 2
        // is rebound to 3.
        assertEquals("Até logo.", plain.text.toString())
        shadowOf(activity).clearNextStartedActivities()
        plain.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun videoCardOpensPlayerAndIsWatchingUntilTheVideoCloses() {
        replies["Oi"] = welcome
        replies["Vídeo"] = textReply("video", text("<ytvideo>https://www.youtube.com/watch?v=aBcD3fGh1jK</ytvideo>"))
        launch()
        send("Vídeo")

        val card = chatItems().single { it.findViewById<View>(R.id.watching_view) != null }
        card.findViewById<View>(R.id.button).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PopOutVideoActivity::class.java.name, intent.component!!.className)
        // The extra holds only the id after "watch?v=", not the whole link.
        assertEquals("aBcD3fGh1jK", intent.getStringExtra("videoID"))
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.watching_view).visibility)
        assertEquals(View.GONE, card.findViewById<View>(R.id.button).visibility)

        // Destroying the player is what brings the button back; settle lets the chat handle it.
        Robolectric.buildActivity(PopOutVideoActivity::class.java, intent).setup().destroy()
        settle(4)
        assertEquals(View.GONE, card.findViewById<View>(R.id.watching_view).visibility)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.button).visibility)

        card.findViewById<View>(R.id.button).performClick()
        val video = Robolectric.buildActivity(PopOutVideoActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        // Destroying the chat while the player is open must finish the player too.
        controller.pause().stop().destroy()
        settle(4)
        assertTrue(video.get().isFinishing)

        // Without picture-in-picture on the device, Back closes the player.
        val back = Robolectric.buildActivity(PopOutVideoActivity::class.java, intent).setup().get()
        back.onBackPressed()
        assertTrue(back.isFinishing)
    }
}
