/*
 * Image span that makes the line tall enough for its drawable by rewriting the font metrics in
 * getSize, splitting the image's extra height evenly above and below the text. The drawable is
 * held through a weak reference and reloaded from getDrawable once it has been collected.
 */
package com.cylelix.lom.markupParser.spans

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

import java.lang.ref.WeakReference

class CenteredImageSpan : ImageSpan {

    constructor(drawable: Drawable) : super(drawable)
    constructor(drawable: Drawable, verticalAlignment: Int) : super(drawable, verticalAlignment)

    private var mDrawableRef: WeakReference<Drawable?>? = null
    /**
     * Set by getSize only when the image is at least as tall as the line; otherwise the values
     * from an earlier call, or 0, are used.
     */
    private var initialDescent = 0
    private var extraSpace = 0

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val drawable = cachedDrawable!!

        val rect: Rect = drawable.bounds
        if (fm != null) {
            // Remember the original descent and extra height only when the image is taller than the line
            if(rect.bottom - (fm.descent - fm.ascent) >= 0) {
                initialDescent = fm.descent
                // Example: ascent -20 and descent 5 give a 25px line, and a 35px image gives
                // extraSpace 10, so descent becomes 10 and ascent becomes -25.
                extraSpace = (rect.bottom - (fm.descent - fm.ascent))
            }
            val halfExtraSpace = extraSpace/2
            fm.descent = initialDescent + halfExtraSpace
            fm.bottom = fm.descent
            fm.ascent = fm.descent - rect.bottom
            fm.top = fm.ascent
        }
        return rect.right
    }

    private val cachedDrawable: Drawable?
        get() {
            var drawable = if(mDrawableRef!= null) mDrawableRef!!.get() else null
        if (drawable == null) {
            drawable = getDrawable()
            mDrawableRef = WeakReference(drawable)
        }

        return drawable
    }
}
