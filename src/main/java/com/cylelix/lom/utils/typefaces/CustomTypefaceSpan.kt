package com.cylelix.lom.utils.typefaces

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * Draws its text with a loaded typeface; without one, the font family is looked up by name.
 */
class CustomTypefaceSpan(private val typeface: Typeface?, family: String) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        if (typeface == null) super.updateDrawState(ds) else ds.typeface = typeface
    }

    override fun updateMeasureState(paint: TextPaint) {
        if (typeface == null) super.updateMeasureState(paint) else paint.typeface = typeface
    }
}
