/*
 * Sets a paragraph apart by appending a blank line at both its opening and its closing tag,
 * without pushing any span.
 */
package com.cylelix.lom.markupParser.markups

import com.cylelix.lom.markupParser.TrussJack

import org.xml.sax.Attributes

class ParagraphMarkup : BaseMarkup {
    override fun openingMarkupFound(truss: TrussJack, tag: String, attributes: Attributes?) {
        truss.appendBlankLine()
    }

    override fun closingMarkupFound(truss: TrussJack, tag: String) {
        truss.appendBlankLine()
    }
}
