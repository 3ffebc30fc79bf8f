/*
 * Draws a full ring as the track, then a clockwise arc from the top for value over maxValue. Both
 * setters invalidate, so a new value shows on the next frame.
 */
package com.isusg.fmnsmr

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring: a grey track with a green arc for value / maxValue. */
class CircleProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val oval = RectF()
    private var maxValue = 100f
    var value = 0f
        set(v) {
            field = v
            invalidate()
        }

    fun setMaxValue(max: Float) {
        maxValue = max
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is a twelfth of the shorter side, and the oval is inset by it: a 120 by 120
        // view has stroke 10 and an oval from 10 to 110.
        val stroke = Math.min(width, height) / 12f
        paint.strokeWidth = stroke
        oval.set(stroke, stroke, width - stroke, height - stroke)
        paint.color = Color.parseColor("#33FFFFFF")
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#FF4CD964")
        // The arc starts at -90, which is 12 o'clock: value 25 of 100 sweeps 90 degrees. No arc is
        // drawn when maxValue is zero or negative.
        if (maxValue > 0) canvas.drawArc(oval, -90f, 360f * value / maxValue, false, paint)
    }
}
