/*
 * The opening tag pushes a left alignment span; the closing tag pops that one span first and only
 * then appends a new line after it.
 */
package com.cylelix.lom.markupParser.markups

import com.cylelix.lom.markupParser.Snippety
import com.cylelix.lom.markupParser.TrussJack

import org.xml.sax.Attributes

class AlignmentLeftMarkup : BaseMarkup {
    override fun openingMarkupFound(truss: TrussJack, tag: String, attributes: Attributes?) {
        truss.pushSpan(Snippety.align(Snippety.Indent.LEFT))
    }

    override fun closingMarkupFound(truss: TrussJack, tag: String) {
        truss.popSpan()
        truss.appendNewLine()
    }
}
