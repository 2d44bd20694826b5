package com.cylelix.lom.events.login

/**
 * Login and its synchronisation are over: the login screen can leave.
 */
class UserLoginCompletedEvent
