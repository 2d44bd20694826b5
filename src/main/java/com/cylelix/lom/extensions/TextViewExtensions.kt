/*
 * Extension functions that style a TextView through StyleManager or MarkupParser, fit its maximum
 * line count to its laid-out height, and color its whole text.
 */
package com.cylelix.lom.extensions

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.core.view.OneShotPreDrawListener

import com.cylelix.lom.markupParser.MarkupParser
import com.cylelix.lom.utils.configurationManager.StyleManager

fun TextView.style(styleKey: String, styleManager: StyleManager = StyleManager.sharedInstance()) {
    styleManager.configureTextView(this, styleKey)
}

@JvmOverloads
fun TextView.styleWithParser(text: String?, markupParserKey: String?, styleManager: StyleManager = StyleManager.sharedInstance(), overriddenTextSizeKey: String? = null, longText: Boolean = false, nonBreakingSpaces: Boolean = false) {
	MarkupParser.style(this, markupParserKey, text, styleManager, longText, nonBreakingSpaces, overriddenTextSizeKey)
}

/**
 * Makes the same configureTextView call as style(), so only the key passed in decides what gets
 * styled.
 */
fun TextView.styleHint(styleKey: String, styleManager: StyleManager = StyleManager.sharedInstance()) {
    styleManager.configureTextView(this, styleKey)
}

fun TextView.setMaxLinesToEllipsize(): OneShotPreDrawListener =
    OneShotPreDrawListener.add(this) {
        // Runs once just before the next draw, when the measured height is known; padding is
        // removed so only the text area counts.
        val textViewHeight = measuredHeight - paddingTop - paddingBottom
        // Integer division drops a partial last line: for example, 100 px of content height with
        // 30 px lines gives 3 lines.
        maxLines = textViewHeight / lineHeight
        ellipsize = TextUtils.TruncateAt.END
    }

fun TextView.addColorSpan(color: Int) {
    val spannable = SpannableStringBuilder(text)
    // The span runs from 0 to the full current length, so all existing text takes the color.
    spannable.setSpan(ForegroundColorSpan(color), 0, text.length, 0)
    text = spannable
}
