package com.cylelix.lom.events

/**
 * Posted sticky when the server refuses a learner's session (401 or 440). messageKey is the
 * localization key of the message to show.
 */
class SessionExpiredEvent(val expiredLearnerId: String?, val messageKey: String)
