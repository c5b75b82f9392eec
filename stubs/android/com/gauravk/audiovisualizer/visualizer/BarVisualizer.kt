// Stand-in for the audio visualizer library (com.gauravk.audiovisualizer), which no registry here
// serves: a View that draws one bar per slice of the raw audio bytes it is given.
package com.gauravk.audiovisualizer.visualizer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs

class BarVisualizer @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint().apply { color = Color.rgb(0, 120, 200) }
    private var bytes: ByteArray? = null
    private val bars = 30

    fun setRawAudioBytes(bytes: ByteArray) {
        this.bytes = bytes
        invalidate()
    }

    fun release() {
        bytes = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = bytes ?: return
        if (data.isEmpty()) return
        val barWidth = width.toFloat() / bars
        val step = maxOf(1, data.size / bars)
        for (i in 0 until minOf(bars, data.size)) {
            val level = abs(data[i * step].toInt()) / 128f
            val top = height * (1 - level)
            canvas.drawRect(i * barWidth, top, (i + 1) * barWidth - 2, height.toFloat(), paint)
        }
    }
}
