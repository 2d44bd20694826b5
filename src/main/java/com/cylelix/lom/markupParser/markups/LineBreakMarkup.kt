/*
 * Inserts a line break: the opening tag appends a newline, and the closing tag adds nothing and
 * pushes no span.
 */
package com.cylelix.lom.markupParser.markups

import com.cylelix.lom.markupParser.TrussJack

import org.xml.sax.Attributes

class LineBreakMarkup : BaseMarkup {
    override fun openingMarkupFound(truss: TrussJack, tag: String, attributes: Attributes?) {
        truss.append("\n")
    }

    override fun closingMarkupFound(truss: TrussJack, tag: String) {}
}
