/*
 * Builds styled text step by step: text goes into one SpannableStringBuilder while style objects
 * are opened and closed around it like nested tags. pushSpan records the current length as a
 * start, popSpan records the end and queues the span, and build closes any still-open spans and
 * attaches them all. The getCurrent methods look only at open spans, so they report the style in
 * effect at the end of the text.
 */
package com.cylelix.lom.markupParser

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.cylelix.lom.markupParser.spans.TextTypefaceSpan
import java.util.ArrayDeque
import java.util.Deque

class TrussJack {

    /**
     * Pairs a style object with the offset where it opened; end stays -1 until popSpan sets it.
     */
    private class Span(val start: Int, val span: Any) {
        var end: Int = -1
    }

    companion object {
        val DEFAULT_TYPEFACE: Typeface = Typeface.DEFAULT
        const val DEFAULT_TEXT_COLOR = Color.BLACK
        const val DEFAULT_TEXT_SIZE = 14
    }

    private val builder = SpannableStringBuilder()
    /**
     * Open spans, innermost last.
     */
    private val stack: Deque<Span> = ArrayDeque()
    /**
     * Closed spans waiting for build, in closing order.
     */
    private val stackReverse: Deque<Span> = ArrayDeque()

    // Builder

    fun builder() = builder

    fun append(string: String): TrussJack {
        builder.append(string)
        return this
    }

    fun append(charSequence: CharSequence): TrussJack {
        builder.append(charSequence)
        return this
    }

    fun append(char: Char): TrussJack {
        builder.append(char)
        return this
    }

    fun append(int: Int): TrussJack {
        builder.append(int.toString())
        return this
    }

    fun appendNewLine(): TrussJack {
        // Does nothing on empty text, so output never starts with a newline.
        if (builder.length > 0 && builder[builder.length - 1] != '\n') {
            builder.append("\n")
        }
        return this
    }

    fun appendBlankLine(): TrussJack {
        // Pads the tail to two newlines: "ab" gains two, "ab\n" gains one, "a\n\n" none; text
        // under two characters is left alone.
        if (builder.length > 1) {
            val last = builder[builder.length - 1]
            val penum = builder[builder.length - 2]
            if (last != '\n') {
                builder.append("\n\n")
            }
            else if (penum != '\n') {
                builder.append("\n")
            }
        }
        return this
    }

    // Spans

    fun pushSpan(span: Any): TrussJack {
        stack.addLast(Span(builder.length, span))
        return this
    }

    fun popSpan(): TrussJack {
        // Throws NoSuchElementException when no span is open, so each pop needs an earlier push.
        val span = stack.removeLast()
        span.end = builder.length // right at the end of the builder
        stackReverse.addLast(span) // keep the spans in a reverse stack to apply the outermost ones first
        return this
    }

    fun build(): CharSequence {
        // close all the currently opened spans
        while (!stack.isEmpty()) {
            popSpan()
        }
        // add spans to builder in reverse order
        while (!stackReverse.isEmpty()) {
            val span = stackReverse.removeLast()
            builder.setSpan(span.span, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // Both stacks are empty now, so building again adds no duplicate spans.
        return builder
    }

    // Current styles

    fun getCurrentTypeface(): Typeface {
        var typeface: Typeface = DEFAULT_TYPEFACE
        // Goes from oldest to newest, so the innermost open typeface span wins; the next two
        // methods work the same way.
        stack.forEach {
            if (it.span is TextTypefaceSpan) {
                typeface = it.span.typeface
            }
        }
        return typeface
    }

    fun getCurrentTextColor(): Int {
        var textColor: Int = DEFAULT_TEXT_COLOR
        stack.forEach {
            if (it.span is ForegroundColorSpan) {
                textColor = it.span.foregroundColor
            }
        }
        return textColor
    }

    fun getCurrentTextSize(): Int {
        var textSize: Int = DEFAULT_TEXT_SIZE
        stack.forEach {
            if (it.span is AbsoluteSizeSpan) {
                textSize = it.span.size
            }
        }
        return textSize
    }

}
