package com.cylelix.lom.events.login

/**
 * The identity provider logged the learner out.
 */
class SamlLogoutEvent
