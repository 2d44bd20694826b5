package com.cylelix.lom.events.login

/**
 * The learner is logged in but the server asks for the profile to be completed first.
 */
class UserLoginSuccessNeedProfileEditionEvent
