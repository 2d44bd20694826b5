/*
 * Colours the enclosed text from the tag's value attribute: the opening tag pushes one text colour
 * span and the closing tag pops it.
 */
package com.cylelix.lom.markupParser.markups

import android.graphics.Color

import com.cylelix.lom.markupParser.ColorUtils
import com.cylelix.lom.markupParser.Snippety
import com.cylelix.lom.markupParser.TrussJack

import org.xml.sax.Attributes

class ColorMarkup : BaseMarkup {
    override fun openingMarkupFound(truss: TrussJack, tag: String, attributes: Attributes?) {
        // Null when attributes is null or has no value attribute; the lookup is given Color.BLACK
        // as its default.
        val value = attributes?.getValue("value")
        val representedColorWithDefault = ColorUtils.representedColorWithDefault(value, Color.BLACK)
        truss.pushSpan(Snippety.textColor(representedColorWithDefault))
    }

    override fun closingMarkupFound(truss: TrussJack, tag: String) {
        truss.popSpan()
    }
}
