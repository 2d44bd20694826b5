package com.cylelix.lom.events

/**
 * Posted when the main screen goes to the background.
 */
class AppBackgroundEvent
