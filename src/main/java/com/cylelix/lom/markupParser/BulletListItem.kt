package com.cylelix.lom.markupParser

/**
 * Start of an item of an unordered list.
 */
class BulletListItem : Mark()
