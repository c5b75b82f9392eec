/*
 * Walks the real start path: the launcher activity, then the welcome screen, then the chat. It
 * prints the chat once it settles and again after each message taken from the start.messages
 * system property, one message per non-blank line. Finally it draws the window into
 * target/chat-screenshot.png. GraphicsMode NATIVE has Robolectric draw real pixels, so the PNG
 * shows the rendered chat.
 */
package com.ixnorio.primebot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import br.com.ixnorio.demo.MainnActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start under Robolectric, run by start.sh against the backend stand-in: not a test, it
 * asserts nothing and the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : ChatTestBase() {

    @Test
    fun start() {
        val main = Robolectric.buildActivity(MainnActivity::class.java).setup().get()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        welcome.findViewById<View>(R.id.btn_start).performClick()
        // Each activity is built from the intent the previous one started, just as the app would
        // launch it. The chat controller is stored in controller so the inherited helpers act on
        // this chat.
        controller = Robolectric.buildActivity(BotActivity::class.java, shadowOf(welcome).nextStartedActivity).setup()
        settle()
        printChat()
        // A missing property defaults to an empty string, which gives no non-blank lines, so
        // nothing is sent.
        System.getProperty("start.messages", "").lines().filter { it.isNotBlank() }.forEach {
            println("> $it")
            send(it)
            printChat()
        }
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, so the screenshot matches the window.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/chat-screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/chat-screenshot.png")
    }

    private fun printChat() {
        chatTexts().forEach { println("  [chat] $it") }
    }
}
