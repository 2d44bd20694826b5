package com.cylelix.lom.events.login

/**
 * The learner's progress was loaded from the server.
 */
class UserProgressionSyncedEvent
