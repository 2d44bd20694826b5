package com.cylelix.lom.markupParser

/**
 * Zero-width marker set where a list item starts; MarkupHandler replaces it with the item's span
 * when the item closes.
 */
open class Mark
