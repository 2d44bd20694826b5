package com.cylelix.lom.login

/**
 * Posted when the logged learner's profile may have changed.
 */
class UserProfileUpdatedEvent
