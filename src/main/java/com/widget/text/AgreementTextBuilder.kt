/*
 * Use it as a chain: with(textView), then append calls each followed by optional styling, then
 * build. build installs the text and LinkMovementMethod, which lets taps on ClickableSpan pieces
 * reach their onClick.
 */
package com.widget.text

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Builds a text piece by piece; setColor and setSpan apply to the piece appended last. */
class AgreementTextBuilder private constructor(private val textView: TextView) {
    private val text = SpannableStringBuilder()
    /**
     * Holds the start index of the last appended piece, so styling always covers just that piece.
     */
    private var start = 0

    fun append(piece: String) = apply {
        start = text.length
        text.append(piece)
    }

    fun setColor(color: Int) = apply { mark(ForegroundColorSpan(color)) }

    fun setSpan(span: ClickableSpan) = apply { mark(span) }

    /**
     * The piece must be non-empty, because SpannableStringBuilder rejects a zero-length span
     * marked SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private fun mark(span: Any) = text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    fun build() {
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        fun with(textView: TextView) = AgreementTextBuilder(textView)
    }
}
