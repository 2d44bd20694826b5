package com.cylelix.lom.events.login

/**
 * The login was refused or failed; reason is the localized message for the learner.
 */
class UserLoginFailedEvent(val reason: String)
