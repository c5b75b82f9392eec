package com.ixnorio.primebot

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * BotActivity against okhttp's MockWebServer standing in for the bot backend. detectIntent replies
 * are chosen by the request's input text; other paths by their path and query.
 */
abstract class ChatTestBase {
    val server = MockWebServer()
    val replies = HashMap<String, String>()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    lateinit var controller: ActivityController<BotActivity>
    val activity: BotActivity get() = controller.get()

    @Before
    fun startServer() {
        // Retrofit runs its callbacks on the main looper only on Android, told by java.vm.name "Dalvik" when it
        // first builds; okhttp reads that name too, so its platform is chosen before and stays the JVM's.
        okhttp3.internal.platform.Platform.get()
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        retrofit2.Retrofit.Builder()
        System.setProperty("java.vm.name", vm)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val key = if (request.path!!.startsWith("/detectIntent"))
                    input(request)
                else request.path!!
                return replies[key]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
            }
        }
        server.start()
    }

    @After
    fun stopServer() {
        server.shutdown()
    }

    fun launch(extras: Intent.() -> Unit = {}): BotActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BotActivity::class.java)
                .putExtra("baseUrl", server.url("/").toString())
                .putExtra("email", "demo.user@mail.example")
        intent.extras()
        controller = Robolectric.buildActivity(BotActivity::class.java, intent).setup()
        settle()
        return activity
    }

    /** Runs the main looper, with its clock, until the backend's replies have been handled. */
    fun settle(rounds: Int = 40) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(15)
        }
    }

    fun send(text: String) {
        activity.findViewById<TextView>(R.id.input_text).text = text
        activity.findViewById<View>(R.id.btn_text_to_audio).performClick()
        settle()
    }

    fun detectIntentInputs(): List<String> = requests.filter { it.path!!.startsWith("/detectIntent") }
            .map { input(it) }

    fun body(request: RecordedRequest): JsonObject = Gson().fromJson(request.body.clone().readUtf8(), JsonObject::class.java)

    fun input(request: RecordedRequest): String = body(request)["input"].asString

    /** Each chat item bound through the app's own adapter and holders. */
    fun chatItems(): List<View> {
        val recycler = activity.findViewById<RecyclerView>(R.id.bot_recycler_view)
        val adapter = recycler.adapter!!
        return (0 until adapter.itemCount).map {
            val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(it))
            adapter.bindViewHolder(holder, it)
            holder.itemView
        }
    }

    /** One holder bound to the item at [first], then recycled for the item at [second] as a scrolling list does. */
    fun recycled(first: Int, second: Int, beforeRecycling: (View) -> Unit = {}): View {
        val recycler = activity.findViewById<RecyclerView>(R.id.bot_recycler_view)
        val adapter = recycler.adapter!!
        val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(first))
        adapter.bindViewHolder(holder, first)
        beforeRecycling(holder.itemView)
        adapter.bindViewHolder(holder, second)
        return holder.itemView
    }

    fun chatTexts(): List<String> = chatItems().map { texts(it).joinToString(" | ") }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        fun textReply(intent: String, vararg messages: String) =
                """[{"queryResult":{"fulfillmentMessages":[${messages.joinToString(",")}],
                "parameters":{"fields":{}},"intent":{"displayName":"$intent"},"outputContexts":[]}}]"""

        fun text(value: String) = """{"message":"text","text":{"text":[${com.google.gson.Gson().toJson(value)}]}}"""

        fun quickReplies(vararg options: String) =
                """{"message":"quickReplies","quickReplies":{"quickReplies":[${options.joinToString(",") { "\"$it\"" }}]}}"""

        val welcome = textReply("Default Welcome Intent", text("Olá! Como posso ajudar?"),
                quickReplies("Notícias", "Turismo", "Meus chamados"))
    }
}
