/*
 * Drives the typed input path. Typed text is trimmed, sent on tapping the send button and shown as
 * a sent message. The reply follows line by line, with a typing indicator holding the place of a
 * line that is still delayed. The second test checks that blank input is not sent. Instead, the
 * button switches the footer to voice input and asks for the microphone permission.
 */
package com.ixnorio.primebot

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TypeAndSendTest : ChatTestBase() {

    @Test
    fun typedTextShowsAsSentThenTheTypingIndicatorThenTheRenderedReply() {
        replies["Oi"] = welcome
        replies["Qual o horário?"] = textReply("horarios", text("Linha <b>500</b>\nàs 10h\n\n"), text("Boa viagem!"))
        launch()
        val fromEnd = ArrayList<Int>()
        activity.chatAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // Records each insert's distance from the end of the list. An item added last
                // gives 1; one added just before the typing indicator gives 2.
                fromEnd.add(activity.chatAdapter.itemCount - positionStart)
            }
        })
        // The spaces around the text must be trimmed: the sent message and the query are both
        // "Qual o horário?".
        activity.findViewById<TextView>(R.id.input_text).text = "  Qual o horário? "
        activity.findViewById<View>(R.id.btn_text_to_audio).performClick()
        // The second reply line waits 750 ms behind the first one.
        repeat(40) {
            if (chatTexts().size < 4) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                // Makes up to 40 passes, each advancing the main looper by 50 ms and sleeping 20
                // ms of real time so work off the main thread can progress. Passes stop once four
                // texts exist, which catches the moment the first line shows while the typing
                // indicator waits for the second.
                Thread.sleep(20)
            }
        }
        val typing = activity.getString(R.string.digitando)
        // The first line's bold tag is rendered away and its trailing newlines are dropped: "Linha
        // <b>500</b>\nàs 10h\n\n" shows as "Linha 500\nàs 10h".
        assertEquals(listOf("Olá! Como posso ajudar?", "Qual o horário?", "Linha 500\nàs 10h", typing), chatTexts())
        assertEquals(Constants.MESSAGE_TYPE_TEXT_SENT, activity.chatAdapter.getItemViewType(1))

        settle()
        // Once settled, the typing indicator has been replaced by the second reply line.
        assertEquals(listOf("Olá! Como posso ajudar?", "Qual o horário?", "Linha 500\nàs 10h", "Boa viagem!"), chatTexts())
        assertEquals(listOf("Oi", "Qual o horário?"), detectIntentInputs())
        // Each insert is told at the new item's own place: last, or just before the typing indicator.
        assertEquals(listOf(1, 1, 2, 2), fromEnd)
    }

    @Test
    fun blankInputIsNotSentAndTheButtonTurnsToVoice() {
        replies["Oi"] = welcome
        launch()
        activity.findViewById<View>(R.id.btnKeyboard).performClick()
        settle(2)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.footer_text).visibility)

        val input = activity.findViewById<TextView>(R.id.input_text)
        input.text = "Oi"
        // The field ends up non-empty but blank, so sending has to look at the trimmed text.
        input.text = "   "
        activity.findViewById<View>(R.id.btn_text_to_audio).performClick()
        settle(2)
        // Only the welcome query reached the backend.
        assertEquals(listOf("Oi"), detectIntentInputs())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.footer_text).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.footer_user_speech).visibility)
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO))
    }
}
