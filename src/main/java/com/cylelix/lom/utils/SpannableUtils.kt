/*
 * Trims leading and trailing newline characters from styled text while the builder keeps its
 * spans, and tints a whole string with one colour. The SpannableString overload goes through the
 * builder version and converts the result back.
 */
package com.cylelix.lom.utils

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

object SpannableUtils {

    @JvmStatic
    fun trimSpannable(spannable: SpannableStringBuilder): SpannableStringBuilder {
        var trimmedSpannable = spannable
        var trimmedForward = 0
        var trimmedBackward = 0
        var spannableString: String = trimmedSpannable.toString()

        // Only "\n" counts, so spaces and tabs stay. Example: "\n\nab\n" gives 2 forward and 1
        // backward, leaving "ab".
        while (spannableString.isNotEmpty() && spannableString.startsWith("\n")) {
            spannableString = spannableString.substring(1)
            trimmedForward += 1
        }
        while (spannableString.isNotEmpty() && spannableString.endsWith("\n")) {
            spannableString = spannableString.substring(0, spannableString.length-1)
            trimmedBackward += 1
        }
        // The builder is changed in place and returned. Input that is all newlines is counted
        // wholly as forward, so the second delete removes nothing.
        trimmedSpannable = trimmedSpannable.delete(0, trimmedForward)
        trimmedSpannable = trimmedSpannable.delete(trimmedSpannable.length - trimmedBackward, trimmedSpannable.length)
        return trimmedSpannable
    }

    @JvmStatic
    fun trimSpannable(spannable: SpannableString): SpannableString {
        val builder = SpannableStringBuilder.valueOf(spannable)
        return SpannableString.valueOf(trimSpannable(builder))
    }

    @JvmStatic
    fun addColorSpan(spannable: SpannableString, color: Int) {
        spannable.setSpan(ForegroundColorSpan(color), 0, spannable.length, 0)
    }
}
