package com.cylelix.lom.events.login

/**
 * Loading the learner's progress failed.
 */
class UserProgressionSyncFailedEvent
