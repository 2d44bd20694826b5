package com.cylelix.lom.events

/**
 * Asks the main screen to show or hide its action bar.
 */
class ShowToolbarEvent(val show: Boolean)
