package com.cylelix.lom.markupParser.markups

import com.cylelix.lom.markupParser.TrussJack

import org.xml.sax.Attributes

/**
 * A tag the markup parser knows: what it does to the text when the tag opens and closes.
 */
interface BaseMarkup {
    fun openingMarkupFound(truss: TrussJack, tag: String, attributes: Attributes?)

    fun closingMarkupFound(truss: TrussJack, tag: String)
}
