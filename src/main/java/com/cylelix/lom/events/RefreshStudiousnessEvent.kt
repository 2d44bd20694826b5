package com.cylelix.lom.events

/**
 * Event forcing the side menu to refresh its studiousness.
 */
class RefreshStudiousnessEvent
