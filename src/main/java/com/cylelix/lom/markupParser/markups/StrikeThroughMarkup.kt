/*
 * Strikes through the enclosed text: the opening tag pushes one strikethrough span and the closing
 * tag pops it.
 */
package com.cylelix.lom.markupParser.markups

import com.cylelix.lom.markupParser.Snippety
import com.cylelix.lom.markupParser.TrussJack

import org.xml.sax.Attributes

class StrikeThroughMarkup : BaseMarkup {
    override fun openingMarkupFound(truss: TrussJack, tag: String, attributes: Attributes?) {
        truss.pushSpan(Snippety.strikethrough())
    }

    override fun closingMarkupFound(truss: TrussJack, tag: String) {
        truss.popSpan()
    }
}
