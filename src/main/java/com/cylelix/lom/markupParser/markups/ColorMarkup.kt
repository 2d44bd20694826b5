package com.cylelix.lom.markupParser.markups

import com.cylelix.lom.markupParser.ColorUtils
import com.cylelix.lom.markupParser.Snippety
import com.cylelix.lom.markupParser.TrussJack

import org.xml.sax.Attributes

/**
 * A tag with no "value" attribute passes null, and the colour falls back to the default.
 */
class ColorMarkup : BaseMarkup {
    override fun openingMarkupFound(truss: TrussJack, tag: String, attributes: Attributes?) {
        val value = attributes?.getValue("value")
        // -0x1000000 is 0xFF000000, opaque black as an ARGB int.
        val representedColorWithDefault = ColorUtils.representedColorWithDefault(value, -0x1000000)
        truss.pushSpan(Snippety.textColor(representedColorWithDefault))
    }

    override fun closingMarkupFound(truss: TrussJack, tag: String) {
        truss.popSpan()
    }
}
