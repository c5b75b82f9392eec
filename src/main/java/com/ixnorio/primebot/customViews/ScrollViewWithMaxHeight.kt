/*
 * A ScrollView whose height can be capped. onMeasure rewrites the parent's height spec into an
 * AT_MOST spec no larger than maxHeight and then measures as usual, so short content wraps and
 * taller content scrolls within the cap. setMaxHeight sets the cap in pixels, and -1 leaves the
 * view uncapped.
 */
package com.ixnorio.primebot.customViews

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.ScrollView

class ScrollViewWithMaxHeight: ScrollView {

    private val WITHOUT_MAX_HEIGHT_VALUE = -1

    private var maxHeight = WITHOUT_MAX_HEIGHT_VALUE

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        var newHeightMeasureSpec = heightMeasureSpec

        try {
            var height = MeasureSpec.getSize(heightMeasureSpec)
            // An unspecified height sets no bound, so only maxHeight caps the content.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                height = MEASURED_SIZE_MASK
            }
            // Example: if the parent offers EXACTLY 800 and maxHeight is 500, the result is
            // AT_MOST 500; with no cap it becomes AT_MOST 800.
            if (maxHeight != WITHOUT_MAX_HEIGHT_VALUE && height > maxHeight) {
                height = maxHeight
            }

            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
            // Left to wrap its content, so the next measure is capped again instead of pinned to
            // this one.
            layoutParams.height = LayoutParams.WRAP_CONTENT
        } catch (e: Exception) {
            Log.e("ScrollViewWithMaxHeight", "onMesure: Error forcing height: $e")
        }
        finally {
            // Runs even when a step above throws, using whichever spec had been set by then.
            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
        }

    }

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
    }
}
