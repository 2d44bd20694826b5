/*
 * Turns web addresses in a TextView's text into URL spans and routes touches on the view through a
 * GestureDetector. On each tap, the touch position is mapped to a character offset, and any
 * URLSpan at that offset decides between a link tap and a plain tap.
 */
package com.cylelix.lom.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

object LinkUtils {

    interface OnClickListener {
        fun onLinkClicked(link: String)

        fun onClicked()
    }

    /**
     * Finds the web links in the text view's text. A tap on a link gives onLinkClicked, a tap
     * elsewhere onClicked, and a long press goes to longClickListener.
     */
    @JvmStatic
    fun autoLink(textView: TextView, listener: OnClickListener, longClickListener: View.OnLongClickListener?) {
        // Linkify adds its spans to a Spannable, so the text is copied into one and then set back
        // on the view.
        val text = SpannableString(textView.text)
        Linkify.addLinks(text, Linkify.WEB_URLS)
        textView.text = text
        val detector = GestureDetector(textView.context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown keeps the detector following the gesture; otherwise
            // single taps and long presses would not be reported.
            override fun onDown(e: MotionEvent) = true

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val link = linkAt(textView, e)
                if (link != null) listener.onLinkClicked(link) else listener.onClicked()
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                longClickListener?.onLongClick(textView)
            }
        })
        textView.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }

    private fun linkAt(textView: TextView, event: MotionEvent): String? {
        val layout = textView.layout ?: return null
        // Touch coordinates are turned into layout coordinates by subtracting the padding and
        // adding the scroll: a touch at x=50 with 16 of left padding and no scroll gives 34.
        val x = event.x - textView.totalPaddingLeft + textView.scrollX
        val y = event.y.toInt() - textView.totalPaddingTop + textView.scrollY
        val line = layout.getLineForVertical(y)
        // A tap beside the text of a line, such as after a short last line, returns null;
        // otherwise getOffsetForHorizontal would snap to the nearest character and could report a
        // link.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null
        }
        val offset = layout.getOffsetForHorizontal(line, x)
        // The first URLSpan covering the offset gives the link; text that is not Spanned yields
        // null.
        return (textView.text as? Spanned)?.getSpans(offset, offset, URLSpan::class.java)?.firstOrNull()?.url
    }
}
