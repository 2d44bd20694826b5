package com.cylelix.lom.events.login

/**
 * The learner is stored as logged in; synchronisation can start.
 */
class UserLoginSuccessEvent
