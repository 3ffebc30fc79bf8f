// Stand-in for MPAndroidChart (not served): plain views that keep their data, draw it simply
// and find the entry under a touch point; only the members the app calls.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

abstract class Chart<D : Any>(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var data: D? = null
        set(value) { field = value; invalidate() }
    val description = Description()
    val legend = Legend()
    private var noDataText = ""
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val pad get() = 24 * resources.displayMetrics.density

    fun setNoDataText(text: String) { noDataText = text }
    /**
     * Ignored; MPAndroidChart adds these offsets around the chart.
     */
    fun setExtraOffsets(left: Float, top: Float, right: Float, bottom: Float) {}
    /**
     * Redraws at once; MPAndroidChart animates over the given duration.
     */
    fun animateX(durationMillis: Int) = invalidate()
    fun animateXY(durationMillisX: Int, durationMillisY: Int) = invalidate()

    override fun onDraw(canvas: Canvas) {
        val d = data
        if (d != null) return drawData(canvas, d)
        paint.color = Color.GRAY
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = 14 * resources.displayMetrics.scaledDensity
        canvas.drawText(noDataText, width / 2f, height / 2f, paint)
    }

    protected abstract fun drawData(canvas: Canvas, data: D)
}

class LineChart(context: Context, attrs: AttributeSet?) : Chart<LineData>(context, attrs) {
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    private var gestureListener: OnChartGestureListener? = null
    private var selectedListener: OnChartValueSelectedListener? = null
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val h = getHighlightByTouchPoint(e.x, e.y)
            if (h == null) selectedListener?.onNothingSelected()
            else selectedListener?.onValueSelected(data!!.dataSet.entries[h.x.toInt()], h)
            return true
        }
        override fun onLongPress(e: MotionEvent) { gestureListener?.onChartLongPressed(e) }
    })

    fun setOnChartGestureListener(listener: OnChartGestureListener) { gestureListener = listener }
    fun setOnChartValueSelectedListener(listener: OnChartValueSelectedListener) { selectedListener = listener }
    /**
     * Ignored, and this chart never zooms; MPAndroidChart allows pinch zoom when scaling is
     * enabled.
     */
    fun setScaleEnabled(enabled: Boolean) {}

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Always passes NONE and never calls the single-tap, double-tap, fling, scale or translate
        // callbacks. MPAndroidChart calls those callbacks and passes the last performed gesture.
        if (event.action == MotionEvent.ACTION_DOWN) gestureListener?.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE)
        detector.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) gestureListener?.onChartGestureEnd(event, ChartTouchListener.ChartGesture.NONE)
        return true
    }

    /**
     * Spaces entries evenly by index, ignoring their x values; MPAndroidChart places each entry by
     * its x value.
     */
    private fun xPx(index: Int, count: Int) = pad + (width - 2 * pad) * (if (count > 1) index / (count - 1f) else 0.5f)

    private fun yPx(value: Float): Float {
        val top = maxOf(axisLeft.mAxisMaximum, data?.dataSet?.entries?.maxOfOrNull { it.y } ?: 0f, axisLeft.axisMinimum + 1f)
        return height - pad - (height - 2 * pad) * (value - axisLeft.axisMinimum) / (top - axisLeft.axisMinimum)
    }

    /** The entry nearest in x to the touch point, with its pixel position; null without entries. */
    fun getHighlightByTouchPoint(x: Float, y: Float): Highlight? {
        val entries = data?.dataSet?.entries ?: return null
        if (entries.isEmpty()) return null
        val i = entries.indices.minByOrNull { Math.abs(xPx(it, entries.size) - x) }!!
        return Highlight(entries[i].x, entries[i].y, xPx(i, entries.size), yPx(entries[i].y))
    }

    /**
     * Draws no axes, grid lines or value texts, which MPAndroidChart draws by default.
     */
    override fun drawData(canvas: Canvas, data: LineData) {
        val set = data.dataSet
        val n = set.entries.size
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = set.lineWidth * resources.displayMetrics.density
        paint.color = set.color
        val path = Path()
        set.entries.forEachIndexed { i, e -> if (i == 0) path.moveTo(xPx(i, n), yPx(e.y)) else path.lineTo(xPx(i, n), yPx(e.y)) }
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = xAxis.textSize * resources.displayMetrics.scaledDensity
        set.entries.forEachIndexed { i, e ->
            paint.color = set.circleColors.getOrElse(i) { set.color }
            canvas.drawCircle(xPx(i, n), yPx(e.y), 3 * resources.displayMetrics.density, paint)
            paint.color = xAxis.textColor
            canvas.drawText(xAxis.valueFormatter?.getLabel(i) ?: "", xPx(i, n), height - pad / 3, paint)
        }
    }
}

class PieChart(context: Context, attrs: AttributeSet?) : Chart<PieData>(context, attrs) {
    var transparentCircleRadius = 55f
    var isDrawHoleEnabled = true
    var holeColor = Color.WHITE
    /** In percent of the pie's radius. */
    var holeRadius = 50f
    var centerText: CharSequence? = null
    var centerTextRadiusPercent = 100f
    private var centerTextColor = Color.BLACK
    private var centerTextSize = 12f
    private var drawCenterText = true

    fun setCenterTextColor(color: Int) { centerTextColor = color }
    fun setCenterTextSize(size: Float) { centerTextSize = size }
    fun setCenterTextTypeface(typeface: Typeface?) {}
    fun setDrawCenterText(enabled: Boolean) { drawCenterText = enabled }
    /**
     * Ignored; no entry labels are drawn, unlike MPAndroidChart's pie, which draws them by
     * default.
     */
    fun setDrawEntryLabels(enabled: Boolean) {}
    fun setEntryLabelColor(color: Int) {}
    fun setEntryLabelTextSize(size: Float) {}

    override fun drawData(canvas: Canvas, data: PieData) {
        val set = data.dataSet
        val total = set.entries.sumOf { it.y.toDouble() }.toFloat()
        val r = minOf(width, height) / 2f - pad
        val cx = width / 2f
        val cy = height / 2f
        paint.style = Paint.Style.FILL
        var start = -90f
        if (total > 0f) set.entries.forEachIndexed { i, e ->
            paint.color = set.colors[i % set.colors.size]
            canvas.drawArc(RectF(cx - r, cy - r, cx + r, cy + r), start, e.y / total * 360f, true, paint)
            start += e.y / total * 360f
        }
        // transparentCircleRadius is never read; MPAndroidChart draws a translucent ring around
        // the hole from it.
        if (isDrawHoleEnabled) {
            paint.color = holeColor
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint)
        }
        if (drawCenterText && centerText != null) {
            paint.color = centerTextColor
            paint.textAlign = Paint.Align.CENTER
            paint.textSize = centerTextSize * resources.displayMetrics.scaledDensity
            canvas.drawText(centerText.toString(), cx, cy, paint)
        }
    }
}
