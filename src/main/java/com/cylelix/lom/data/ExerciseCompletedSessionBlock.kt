/*
 * Fills a session for a finished exercise card. It files the session under the card's training
 * with the card uid as activity, stamps the current time in seconds, and marks progress as
 * complete.
 */
package com.cylelix.lom.data

import com.cylelix.lom.data.model.impl.CardExercise
import com.cylelix.lom.data.model.impl.Session

/**
 * A completed exercise card, recorded as a session of its own.
 */
class ExerciseCompletedSessionBlock(private val exercise: CardExercise) : ActivitiesTracker.SessionBlock() {

    override fun configureSession(session: Session) {
        val training = exercise.training

        session.activityId = exercise.uid
        ActivitiesTracker.updateSessionWithTraining(session, training)
        session.created = System.currentTimeMillis() / 1000
        session.progress = 100.0

        ActivitiesTracker.updateSessionMetadata(null, session, null, null, training)
    }
}
