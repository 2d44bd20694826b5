package com.cylelix.lom.markupParser.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.LOMCoreApplication

class TextLeadingMarginSpan(private val marginWidth: Int,
                            private val gapWidth: Int,
                            private val indentation: Int,
                            private val string: String,
                            private val typeface: Typeface,
                            private val size: Int,
                            private val color: Int) : LeadingMarginSpan {

    /**
     * Sets colour, size and typeface on the shared paint for the marker and restores them afterwards;
     * size is converted from dp on every draw.
     */
    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int,
                                   bottom: Int, text: CharSequence, start: Int, end: Int,
                                   first: Boolean, l: Layout) {

        val oldColor = p.color
        val oldTextSize = p.textSize
        val oldTypeface = p.typeface
        p.color = color
        p.textSize =  UIUtils.dpToPx(LOMCoreApplication.get(), size.toFloat()).toFloat()
        p.typeface = typeface

        // Only draw the marker on the first line of the span
        if ((text as Spanned).getSpanStart(this) == start) {
            // Marker x is marginWidth times indentation, e.g. 20 and 2 draw at 40px.
            c.drawText(string, (marginWidth * indentation).toFloat(), baseline.toFloat(), p)
        }

        p.color = oldColor
        p.textSize = oldTextSize
        p.typeface = oldTypeface
    }

    /**
     * Same margin on every line so wrapped lines align under the first.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        return marginWidth
    }
}
