package com.cylelix.lom.events.login

/**
 * The learner was logged out: screens return to the start.
 */
class UILogoutUserEvent
