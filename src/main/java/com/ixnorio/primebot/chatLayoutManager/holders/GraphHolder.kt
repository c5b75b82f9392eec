/*
 * Turns a graph message into a filled line chart. Each value pair becomes a point at its index,
 * with the pair's string as the X label and its number as Y. The Y axis width comes from the
 * widest rounded extreme. A touch listener keeps the chat list from taking the chart's horizontal
 * zoom and drag gestures, and the title is set last.
 */
package com.ixnorio.primebot.chatLayoutManager.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.MessageGraph
import kotlin.math.roundToInt
import lecho.lib.hellocharts.gesture.ZoomType
import lecho.lib.hellocharts.model.Axis
import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue
import lecho.lib.hellocharts.view.LineChartView

/**
 * Essa view utiliza a biblioteca Hellocharts para renderizar o gráfico.
 */
internal class GraphHolder(itemView: View, private val activity: BotActivity) : RecyclerView.ViewHolder(itemView), HolderInterface {

    private val graph: LineChartView = itemView.findViewById(R.id.graph)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val button: View = itemView.findViewById(R.id.button)

    override fun bind(message: Message) {
        val messageGraph = message as MessageGraph

        val lineValues = ArrayList<PointValue>()
        val xLabels = ArrayList<Float>()
        val yLabels = ArrayList<String>()

        // Both start at 0, so an empty series still gives a one-character axis width.
        var maxY = 0.0
        var minY = 0.0
        for (i in 0 until messageGraph.values.size) {
            // Each entry must be a Pair of a String label and a Number; any other shape makes
            // these casts throw.
            val pair = messageGraph.values[i] as Pair<*, *>

            if ((pair.second as Number).toDouble() > maxY) {
                maxY = (pair.second as Number).toDouble()
            }
            if ((pair.second as Number).toDouble() < minY) {
                minY = (pair.second as Number).toDouble()
            }

            // X is the index, not the data, so points are evenly spaced. For example, three values
            // sit at 0, 1 and 2, and the bottom axis maps each position to its label.
            val x = i.toFloat()
            val y = (pair.second as Number).toDouble().toFloat()

            lineValues.add(PointValue(x, y))
            xLabels.add(x)
            yLabels.add(pair.first as String)
        }

        // Sizes the Y axis labels to the widest integer, e.g. maxY 1234.6 rounds to 1235, giving
        // 4, and minY -12345 gives 6.
        val maxChartChars = maxOf(countNumberChars(maxY), countNumberChars(minY))

        // Points stay enabled with radius 0, so no dots are drawn while a selected value can still
        // show its label.
        val line = Line(lineValues)
            .setColor(messageGraph.borderColor)
            .setHasPoints(true)
            .setPointRadius(0)
            .setStrokeWidth(3)
            .setHasLabelsOnlyForSelected(true)
            .setFilled(true)

        val graphData = ArrayList<Line>()
        graphData.add(line)

        val data = LineChartData()
        data.lines = graphData
        data.axisXBottom = Axis
            .generateAxisFromCollection(xLabels, yLabels)
            .setMaxLabelChars(6)
            .setName(messageGraph.xAxisLabel)
        data.axisYLeft = Axis()
            .setHasLines(true)
            .setMaxLabelChars(maxChartChars)
            .setName(messageGraph.yAxisLabel)

        graph.lineChartData = data
        graph.zoomType = ZoomType.HORIZONTAL
        // Telling the RecyclerView not to intercept lets the chart keep horizontal drags, and
        // returning false leaves the event to the chart's own handling.
        graph.setOnTouchListener { _, _ ->
            activity.recyclerView.requestDisallowInterceptTouchEvent(true)
            false
        }
        title.text = messageGraph.title
    }

    /**
     * The minus sign counts, so -7.6 rounds to -8 and gives 2. roundToInt clamps values outside
     * the Int range to Int.MAX_VALUE or Int.MIN_VALUE, which caps the width at 10 or 11.
     */
    private fun countNumberChars(number: Double): Int {
        return number.roundToInt().toString().length
    }
}
