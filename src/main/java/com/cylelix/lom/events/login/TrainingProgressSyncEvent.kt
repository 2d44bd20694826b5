package com.cylelix.lom.events.login

/**
 * A training's progress was loaded from the server.
 */
class TrainingProgressSyncEvent
