/*
 * A factory of Android text spans for the markup parser. Each call returns a new span object, so
 * callers get a fresh span for each range of text.
 */
package com.cylelix.lom.markupParser

import android.graphics.Typeface
import android.text.Layout
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan

import com.cylelix.lom.markupParser.spans.TextTypefaceSpan

/**
 * Builds the spans that the markups push on a TrussJack.
 */
object Snippety {

    /**
     * These values set text alignment only, not a pixel indent. LEFT and RIGHT follow the layout
     * direction, because ALIGN_NORMAL and ALIGN_OPPOSITE swap sides in right-to-left text.
     */
    enum class Indent { LEFT, CENTER, RIGHT }

    /**
     * A TextTypefaceSpan, the type TrussJack.getCurrentTypeface looks for.
     */
    fun typeface(typeface: Typeface) = TextTypefaceSpan(typeface)

    /**
     * With dip true the size is in density-independent pixels, so 16 gives 32 px on a 2x screen;
     * with false it is raw pixels.
     */
    fun textSizeAbsolute(size: Int, dip: Boolean) = AbsoluteSizeSpan(size, dip)

    fun textColor(color: Int) = ForegroundColorSpan(color)

    fun align(indent: Indent) = AlignmentSpan.Standard(
        when (indent) {
            Indent.LEFT -> Layout.Alignment.ALIGN_NORMAL
            Indent.CENTER -> Layout.Alignment.ALIGN_CENTER
            Indent.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
        }
    )

    fun strikethrough() = StrikethroughSpan()

    fun underline() = UnderlineSpan()
}
