package com.cylelix.lom.events.login

/**
 * An external login (web page, deep link) produced an authentication token to log in with.
 */
class UserCreationCompletedEvent(val authToken: String?, val profileCreation: Boolean, val data: Any?)
