package com.cylelix.lom.login

/**
 * The learner's profile was refreshed.
 */
class UserProfileUpdatedEvent
