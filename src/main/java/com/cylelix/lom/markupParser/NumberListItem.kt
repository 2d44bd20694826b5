package com.cylelix.lom.markupParser

/**
 * Start of an item of an ordered list, with its number in that list.
 */
class NumberListItem(val number: Int) : Mark()
