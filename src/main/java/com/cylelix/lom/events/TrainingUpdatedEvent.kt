package com.cylelix.lom.events

import com.cylelix.lom.data.model.impl.Training

/**
 * A training shown on screen has an update: the main screen reopens it.
 */
class TrainingUpdatedEvent(val training: Training)
