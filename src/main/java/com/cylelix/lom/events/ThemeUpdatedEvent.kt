package com.cylelix.lom.events

/**
 * The style changed: the main screen reloads its action bar logo.
 */
class ThemeUpdatedEvent
