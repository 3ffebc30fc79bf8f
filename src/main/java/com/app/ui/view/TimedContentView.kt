/*
 * Lays out three centred white text rows and runs a countdown for as long as the view is attached.
 */
package com.app.ui.view

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** Shows a title, a subtitle and the seconds left; calls its end listener when the time is up. */
class TimedContentView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val title = TextView(context)
    private val subtitle = TextView(context)
    private val seconds = TextView(context)
    /**
     * This is read only when the view attaches, so setDuration must be called before attaching to
     * affect the run.
     */
    private var duration = 0L
    private var onEnd: (() -> Unit)? = null
    private var timer: CountDownTimer? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        title.textSize = 22f
        subtitle.textSize = 15f
        for (v in arrayOf(title, subtitle, seconds)) {
            v.setTextColor(Color.WHITE)
            v.gravity = Gravity.CENTER
            addView(v)
        }
    }

    fun setDuration(millis: Long) {
        duration = millis
    }

    fun setContent(text: String, sub: String) {
        title.text = text
        subtitle.text = sub
    }

    fun setOnEndListener(listener: () -> Unit) {
        onEnd = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach cancels any old timer and counts down the full duration again, ticking once
        // a second.
        timer?.cancel()
        timer = object : CountDownTimer(duration, 1000) {
            override fun onTick(left: Long) {
                // Rounds up to whole seconds: 4200 ms left shows 5s, and 1000 ms shows 1s.
                seconds.text = "${(left + 999) / 1000}s"
            }

            override fun onFinish() {
                onEnd?.invoke()
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        // Because the timer is cancelled on detach, onEnd never fires for a view removed before
        // the time runs out.
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
