package com.cylelix.lom.events

/**
 * A sequence's pages show the page at this position.
 */
class ViewPagerPageEvent(val position: Int)
