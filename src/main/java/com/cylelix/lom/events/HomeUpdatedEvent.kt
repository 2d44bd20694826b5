package com.cylelix.lom.events

/**
 * Posted when the home data (featured communications, home sections) has been refreshed.
 */
class HomeUpdatedEvent
