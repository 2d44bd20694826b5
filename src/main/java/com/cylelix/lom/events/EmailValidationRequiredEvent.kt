package com.cylelix.lom.events

/**
 * The server accepted the credentials but the learner has not validated the e-mail address yet.
 */
class EmailValidationRequiredEvent
