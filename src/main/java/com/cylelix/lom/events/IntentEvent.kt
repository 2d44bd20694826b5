package com.cylelix.lom.events

/**
 * Asks the main screen to start an action that leaves the application (rate, contact, share).
 */
class IntentEvent(val eventType: IntentEventType) {
    enum class IntentEventType {
        RateApplication, SendContactMail, ShareApplication
    }
}
