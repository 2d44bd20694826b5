package com.cylelix.lom.events

/**
 * Posted when the main screen comes to the foreground.
 */
class AppForegroundEvent
