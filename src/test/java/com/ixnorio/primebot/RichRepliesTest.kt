/*
 * Renders each kind of rich bot reply in the chat and checks its views and what its taps do. Most
 * messages are payloads: charts, bus maps, tickets, news, events and buttons. Others are card and
 * image messages, or text wrapped in imgslider, ytplaylist, spotify or pdf tags. Each test
 * registers one query whose reply holds several messages and opens the chat through ask. It then
 * destructures the returned rows in reply order. payload and struct turn readable JSON into the
 * typed Struct form before it is served, and pages reads pager content by building each adapter
 * page directly. Several tests finish with recycled, which rebinds an earlier row to a later
 * message and checks that no content from the old message is left.
 */
package com.ixnorio.primebot

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.github.chrisbanes.photoview.PhotoView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import lecho.lib.hellocharts.view.LineChartView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Payload, card, image and tagged replies. */
@RunWith(RobolectricTestRunner::class)
class RichRepliesTest : ChatTestBase() {

    /** A payload message whose plain JSON is sent in the protobuf Struct JSON form, as the backend does. */
    private fun payload(json: String) =
            """{"message":"payload","payload":${struct(Gson().fromJson(json, JsonElement::class.java))["structValue"]}}"""

    /**
     * Converts JSON recursively into the typed Struct JSON form. An object becomes structValue
     * with each field converted. An array becomes listValue with each element converted. A number
     * becomes numberValue, and any other primitive becomes stringValue. For example, [120] becomes
     * {"listValue":{"values":[{"numberValue":120}]}}. payload keeps only the top object's
     * structValue, so the payload field holds {"fields":{...}}, the same shape TourismTest writes
     * by hand.
     */
    private fun struct(value: JsonElement): JsonObject = JsonObject().apply {
        when {
            value.isJsonObject -> add("structValue", JsonObject().apply {
                add("fields", JsonObject().apply { value.asJsonObject.entrySet().forEach { add(it.key, struct(it.value)) } })
            })
            value.isJsonArray -> add("listValue", JsonObject().apply {
                add("values", JsonArray().apply { value.asJsonArray.forEach { add(struct(it)) } })
            })
            value.asJsonPrimitive.isNumber -> add("numberValue", value)
            else -> add("stringValue", value)
        }
    }

    /** Opens the chat and asks [query], whose reply holds [messages]; returns the chat items after the question. */
    private fun ask(query: String, vararg messages: String): List<View> {
        replies["Oi"] = welcome
        replies[query] = textReply("consulta", *messages)
        launch()
        send(query)
        // drop(2) skips the welcome reply and the echoed question, so index 0 of the result is the
        // first message of the reply.
        return chatItems().drop(2)
    }

    /** The pages of an item's pager, made by its adapter as the pager makes them. */
    private fun pages(item: View): List<View> {
        val pager = item.findViewById<ViewPager>(R.id.view_pager)
        // Pages are built by calling instantiateItem directly, so every page exists however many
        // the pager itself has laid out. The !! assumes the row's pager already has an adapter.
        return (0 until pager.adapter!!.count).map { pager.adapter!!.instantiateItem(pager, it) as View }
    }

    @Test
    fun chartAndBusMapsShow() {
        // The three payloads give three rows after the question, destructured in order: a
        // single-line chart, a bus route and the nearest bus stops.
        val (chart, route, stops) = ask("Atendimentos",
                payload("""{"message":"chart-line-single","content":{"chart":{"chartData":{"labels":["Jan","Fev"],"data":[120,150]},
                    "chartConfig":{"title":"Atendimentos por mês","backgroundColor":"rgba(54, 162, 235, 0.2)",
                    "borderColor":"rgba(54, 162, 235, 1)","yAxisLabel":"Atendimentos","xAxisLabel":"Mês"}}}}"""),
                payload("""{"message":"busRoute","content":{"origem":{"latitude":-20.31,"longitude":-40.29},
                    "percursoOrigemAtePonto":{"pontos":[{"latitude":-20.31,"longitude":-40.29}]},
                    "percursoPontoAteDestino":{"pontos":[{"latitude":-20.32,"longitude":-40.33}]},"destino":{"latitude":-20.32,"longitude":-40.34}}}"""),
                payload("""{"message":"nearestBusStops","content":{"originCoordinates":{"latitude":-20.31,"longitude":-40.29},
                    "busStopsCoordinates":[{"numeroPonto":"6043","latitude":-20.3,"longitude":-40.3}]}}"""))
        assertEquals("Atendimentos por mês", chart.findViewById<TextView>(R.id.title).text.toString())
        val line = chart.findViewById<LineChartView>(R.id.graph).lineChartData.lines[0]
        // The chart's y values are the data array in label order, read back as floats. The values
        // travel as numberValue, so 120 arrives as a number, not a string.
        assertEquals(listOf(120f, 150f), line.values.map { it.y })

        route.findViewById<View>(R.id.map).performClick()
        // With no maps app available in the test environment, tapping the route map is expected to
        // show the maps_not_installed toast.
        assertEquals(activity.getString(R.string.maps_not_installed), ShadowToast.getTextOfLatestToast())
        stops.findViewById<View>(R.id.button).performClick()
        // The stops button does not open a map: the next intent the activity started must carry a
        // market details link.
        assertEquals("market://details?id=br.com.ixnorio.primespotpmv", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun ticketsAndNewsShowTheirContent() {
        // Four payloads give a single ticket, a ticket list, the latest news item and a news list.
        // Each list renders as a pager with one page per entry.
        val (chamado, chamados, noticia, noticias) = ask("Meus chamados",
                payload("""{"message":"chamado","content":{"chamado":{"id":123,"servico":{"descricao":"Poda de árvore"},
                    "status":{"descricao":"Em andamento"},"dataAbertura":"10/05/2024","descricao":"Árvore na calçada"}}}"""),
                payload("""{"message":"chamadosList","content":{"chamados":[
                    {"id":124,"servico":{"descricao":"Tapa-buraco"},"status":{"descricao":"Aberto"},"dataAbertura":"12/05/2024"},
                    {"id":125,"servico":{"descricao":"Iluminação"},"status":{"descricao":"Concluído"},"dataAbertura":"13/05/2024"}]}}"""),
                payload("""{"message":"lastNoticia","content":{"noticia":{"titulo":"Nova ciclovia","texto":"Abre amanhã.","data":"15/05/2024"}}}"""),
                payload("""{"message":"noticiasList","content":{"noticias":[{"titulo":"Feira na praça","texto":"Sábado.","data":"16/05/2024"},
                    {"titulo":"Vacinação","texto":"Nos postos.","data":"17/05/2024"}]}}"""))
        // containsAll ignores order and any extra labels, so the single ticket only needs each
        // value to appear somewhere in its row. The id is sent as numberValue 123 and must show as
        // "123", not as a decimal.
        assertTrue(texts(chamado).containsAll(listOf("123", "Poda de árvore", "Em andamento", "Árvore na calçada", "10/05/2024")))
        // Each ticket page is read as its non-empty texts. take(4) keeps the first four, which
        // must be id, service, status and opening date in that order; anything after them is
        // dropped.
        assertEquals(listOf(listOf("124", "Tapa-buraco", "Aberto", "12/05/2024"), listOf("125", "Iluminação", "Concluído", "13/05/2024")),
                pages(chamados).map { page -> texts(page).filter { it.isNotEmpty() }.take(4) })
        assertTrue(texts(noticia).containsAll(listOf("Nova ciclovia", "Abre amanhã.", "15/05/2024")))
        assertEquals(listOf("Feira na praça", "Vacinação"), pages(noticias).map { it.findViewById<TextView>(R.id.title).text.toString() })
    }

    @Test
    fun eventsListShowsTheChosenEventInItsInfoPanel() {
        // [0] keeps only the first events list. The second list still becomes a chat row, at
        // position 3, and is used for the recycling check below.
        val events = ask("Eventos", payload("""{"message":"eventosList","content":{"eventos":[
            {"title":"Seminário de Mobilidade","location":"Teatro Municipal","address":"Rua das Flores, 200","linkMaps":"https://maps.example/t","date":"20/05","duration":"3 horas"},
            {"title":"Feira de Artesanato","location":"Praça Central","address":"Praça Central, s/n","linkMaps":"https://maps.example/p","date":"25/05","duration":"8 horas"}]}}"""),
            payload("""{"message":"eventosList","content":{"eventos":[
            {"title":"Oficina de Teatro","location":"Casa de Cultura","address":"Rua do Sol, 10","linkMaps":"https://maps.example/c","date":"30/05","duration":"2 horas"}]}}"""))[0]
        val pages = pages(events)
        assertEquals(listOf("Seminário de Mobilidade", "Feira de Artesanato"), pages.map { it.findViewById<TextView>(R.id.seminario_title).text.toString() })
        val info = events.findViewById<View>(R.id.seminario_info)
        // The row's info panel is hidden until an event's button is tapped.
        assertEquals(View.GONE, info.visibility)

        // Tapping the second page's button must fill the panel from that page's event, not the
        // first.
        pages[1].findViewById<View>(R.id.seminario_button).performClick()
        assertEquals(View.VISIBLE, info.visibility)
        // Title, location and address all come from the second event, which shows the panel
        // follows the tapped page.
        assertTrue(texts(info).containsAll(listOf("Feira de Artesanato", "Praça Central", "Praça Central, s/n")))
        assertEquals("8 horas", info.findViewById<TextView>(R.id.seminario_info_duracao).text.toString())
        assertEquals("25/05", info.findViewById<TextView>(R.id.seminario_info_quando).text.toString())

        // A row whose panel was open, recycled for another list, shows that list with its panel closed.
        val other = recycled(2, 3) { pages(it)[0].findViewById<View>(R.id.seminario_button).performClick() }
        // recycled(2, 3) counts the welcome and question rows, so 2 is the first events list and 3
        // the second. The lambda opens a panel on the row before the rebind. After it, the row
        // must show only the new list's page, with the panel hidden again.
        assertEquals(listOf("Oficina de Teatro"), pages(other).map { it.findViewById<TextView>(R.id.seminario_title).text.toString() })
        assertEquals(View.GONE, other.findViewById<View>(R.id.seminario_info).visibility)
    }

    @Test
    fun sendLocationAndBotFunctionsButtonsShowAndBotFunctionsOpensTheDrawer() {
        // originAddressMissing and botFunctions carry no content. Each renders as a single
        // labelled row.
        val (location, functions) = ask("Como chegar",
                payload("""{"message":"originAddressMissing"}"""), payload("""{"message":"botFunctions"}"""))
        assertEquals(listOf(activity.getString(R.string.send_location)), texts(location))
        assertEquals(listOf(activity.getString(R.string.bot_functions)), texts(functions))

        // Tapping the bot functions label starts opening the navigation drawer.
        functions.findViewById<View>(R.id.message_text).performClick()
        // The drawer slides open as it is drawn, frame by frame.
        repeat(20) {
            settle(1)
            // Each pass calls settle(1) and draws the whole window onto a throwaway 480x800
            // bitmap. Twenty passes give the slide time to finish before isDrawerOpen is checked.
            activity.window.decorView.draw(Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)))
        }
        assertTrue(activity.findViewById<DrawerLayout>(R.id.activity).isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun cardShowsTitleAndLinkButtonAndTheImageOpensFullScreenWithZoom() {
        // Unlike payload messages, card and image messages are served as plain JSON objects with
        // card and image fields.
        val (card, image) = ask("Parque",
                """{"message":"card","card":{"title":"Parque da Cidade","imageUri":"https://img.example/parque.png",
                    "buttons":[{"text":"Ver no mapa","postback":"https://maps.example/parque"}]}}""",
                """{"message":"image","image":{"imageUri":"https://img.example/mapa.png"}}""")
        assertTrue(texts(card).containsAll(listOf("Parque da Cidade", "Ver no mapa")))
        // The card button opens its postback as an ACTION_VIEW intent.
        card.findViewById<View>(R.id.card_button).performClick()
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://maps.example/parque", link.dataString)

        image.findViewById<View>(R.id.image).performClick()
        settle(2)
        // Tapping the image adds an ImageDialogFragment under the image_dialog tag. settle(2) runs
        // before the lookup so the fragment is there to be found.
        val dialog = activity.supportFragmentManager.findFragmentByTag("image_dialog") as ImageDialogFragment
        assertEquals("https://img.example/mapa.png", dialog.url)
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals(android.R.style.Theme_Black_NoTitleBar_Fullscreen, dialog.theme)
        // The dialog uses the full-screen theme, and its PhotoView lets the image be zoomed up to
        // five times.
        assertEquals(5f, dialog.requireView().findViewById<PhotoView>(R.id.fullscreen).maximumScale)

        // Rotating the screen recreates the chat with the image still shown.
        controller.recreate()
        settle(2)
        // The fragment found after recreate must still carry the image url, so the url has to
        // outlive the fragment instance that was rebuilt.
        assertEquals("https://img.example/mapa.png", (activity.supportFragmentManager.findFragmentByTag("image_dialog") as ImageDialogFragment).url)
    }

    @Test
    fun imageSliderPagesSendTheirQueriesAndBadJsonShowsTheError() {
        // The second slider holds JSON that stops partway through. Its row must show the
        // response_tag_error text instead of pages. The third slider is only reached through
        // recycling.
        val (slider, error) = ask("Fotos",
                text("""<imgslider>[{"title":"Praia Azul","img":"","buttonText":"Saiba mais","intentCallText":"Turismo"},
                    {"title":"Museu","img":"","buttonText":"Ver eventos","intentCallText":"Eventos"}]</imgslider>"""),
                text("""<imgslider>[{"title":</imgslider>"""),
                text("""<imgslider>[{"title":"Ilha do Boi","img":"","buttonText":"Ver","intentCallText":"Ilhas"}]</imgslider>"""))
        val pages = pages(slider)
        // Each page shows its title, then its button text.
        assertEquals(listOf(listOf("Praia Azul", "Saiba mais"), listOf("Museu", "Ver eventos")), pages.map { texts(it) })
        assertEquals(listOf(activity.getString(R.string.response_tag_error)), texts(error))
        // A slider row recycled for another slider shows that slider's pages.
        assertEquals(listOf(listOf("Ilha do Boi", "Ver")), pages(recycled(2, 4)).map { texts(it) })

        // The reply for Eventos is registered just before the tap, so it is ready when the page's
        // button sends its query.
        replies["Eventos"] = textReply("eventos", text("Sem eventos nesta semana."))
        // pages[1] is the Museu page, whose intentCallText is Eventos. Tapping its button sends
        // that text as a new query.
        pages[1].findViewById<View>(R.id.pager_button).performClick()
        settle()
        assertEquals(listOf("Oi", "Fotos", "Eventos"), detectIntentInputs())
        // The query shows as a sent message, followed by its reply.
        assertEquals(listOf("Eventos", "Sem eventos nesta semana."), chatTexts().takeLast(2))
    }

    @Test
    fun playlistSpotifyAndPdfTagsShowTheirViews() {
        // Five tagged texts arrive. The playlist, the first Spotify link and the first PDF are
        // destructured; the last two rows are only checked through recycling.
        val (playlist, spotify, pdf) = ask("Mídia",
                text("<ytplaylist>https://www.youtube.com/playlist?list=PL123</ytplaylist>"),
                text("<spotify>https://open.spotify.com/playlist/abc</spotify>"),
                text("<pdf>https://docs.example/guia.pdf</pdf>"),
                text("<spotify>https://open.spotify.com/album/def</spotify>"),
                text("<pdf>https://docs.example/mapa.pdf</pdf>"))
        assertNotNull(playlist.findViewById<View>(R.id.thumbnail))
        // A Spotify link is loaded as its embed page on the same host. The path playlist/abc
        // becomes embed/playlist/abc.
        assertEquals("https://open.spotify.com/embed/playlist/abc", shadowOf(spotify.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // A Spotify link on a device without the Spotify app stays in the embedded page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val web = spotify.findViewById<WebView>(R.id.webview)
        // shouldOverrideUrlLoading returns true, so the WebView does not load the spotify: URL
        // itself.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "spotify:playlist:abc"))
        // A PDF link is loaded into the webview exactly as given.
        assertEquals("https://docs.example/guia.pdf", shadowOf(pdf.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // Rows recycled for another link load that link.
        assertEquals("https://open.spotify.com/embed/album/def", shadowOf(recycled(3, 5).findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // Positions count the welcome and question rows: 3 and 5 are the Spotify rows, 4 and 6 the
        // PDF rows. Each rebind must load the newer link.
        assertEquals("https://docs.example/mapa.pdf", shadowOf(recycled(4, 6).findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}
