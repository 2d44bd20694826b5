/*
 * Applies one typeface with subpixel text positioning to both drawing and measuring.
 */
package com.cylelix.lom.markupParser.spans

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class TextTypefaceSpan(val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateDrawState(tp: TextPaint) {
        tp.typeface = typeface
        tp.flags = tp.flags or Paint.SUBPIXEL_TEXT_FLAG

    }

    /**
     * Applies the same changes as updateDrawState, so text is measured for layout with the
     * typeface it is drawn in.
     */
    override fun updateMeasureState(p: TextPaint) {
        p.run {
            typeface = this@TextTypefaceSpan.typeface
            flags = this.flags or Paint.SUBPIXEL_TEXT_FLAG
        }
    }
}
