/*
 * Italicises the text between a tag pair: the opening tag pushes one italic StyleSpan and the
 * closing tag pops exactly that one span.
 */
package com.cylelix.lom.markupParser.markups

import android.graphics.Typeface
import android.text.style.StyleSpan

import com.cylelix.lom.markupParser.TrussJack

import org.xml.sax.Attributes

class ItalicMarkup : BaseMarkup {
    override fun openingMarkupFound(truss: TrussJack, tag: String, attributes: Attributes?) {
        truss.pushSpan(StyleSpan(Typeface.ITALIC))
    }

    override fun closingMarkupFound(truss: TrussJack, tag: String) {
        truss.popSpan()
    }
}
