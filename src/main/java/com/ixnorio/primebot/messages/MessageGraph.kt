/*
 * Builds a chart message from a nested payload struct. The chartData labels and data lists become
 * label-value pairs, and chartConfig supplies the title, axis labels and two colors. Every lookup
 * ends in !!, so any missing key throws during construction.
 */
package com.ixnorio.primebot.messages

import android.graphics.Color
import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload.Payload
import kotlin.math.roundToInt

class MessageGraph(payload: Payload, speak: Boolean = false) : Message(speak) {
    val values = ArrayList<Pair<String, Double>>()
    val title: String
    val backgroundColor: Int
    val borderColor: Int
    val yAxisLabel: String
    val xAxisLabel: String

    init {
        val chartData = payload.fields["content"]
            ?.structValue?.fields?.get("chart")
            ?.structValue?.fields!!


        val labels = chartData["chartData"]?.structValue?.fields?.get("labels")?.listValue?.values!!
        val list = chartData["chartData"]?.structValue?.fields?.get("data")?.listValue?.values!!

        // Loops over the labels, so data needs at least as many entries or indexing throws; extra
        // data entries are ignored.
        for (i in 0 until labels.size) {
            values.add(Pair(labels[i].stringValue, list[i].numberValue))
        }

        val chartConfig = chartData["chartConfig"]?.structValue?.fields!!
        title = chartConfig["title"]?.stringValue!!
        backgroundColor = extractArgbColorFromString(chartConfig["backgroundColor"]?.stringValue!!)
        borderColor = extractArgbColorFromString(chartConfig["borderColor"]?.stringValue!!)
        yAxisLabel = chartConfig["yAxisLabel"]?.stringValue!!
        xAxisLabel = chartConfig["xAxisLabel"]?.stringValue!!
    }


    // Turns a comma separated "r,g,b,a" string (alpha as 0..1) into an ARGB color int
    private fun extractArgbColorFromString(string: String): Int {
        val split = string.split(",")
        // The regex keeps only digits and dots, so "rgba(255" becomes "255"; alpha 0.2 gives
        // 0.2*255=51, hex "33".
        val alpha = getHex((split[3].replace("[^0-9.]".toRegex(), "").toFloat() * 255).roundToInt())
        val red = getHex(split[0].replace("[^0-9.]".toRegex(), "").toInt())
        val green = getHex(split[1].replace("[^0-9.]".toRegex(), "").toInt())
        val blue = getHex(split[2].replace("[^0-9.]".toRegex(), "").toInt())
        // Example: "rgba(255, 99, 132, 0.2)" yields "#33FF6384", the #AARRGGBB form parseColor
        // accepts.
        return Color.parseColor("#$alpha$red$green$blue")
    }

    private fun getHex(value: Int): String {
        val hex = Integer.toHexString(value).toUpperCase()
        // Pads single-digit hex so each channel is two characters, e.g. 10 gives "0A".
        if (hex.length == 1)
            return "0$hex"
        return hex
    }

    override val type: Int
        get() = Constants.MESSAGE_TYPE_GRAPH
}
