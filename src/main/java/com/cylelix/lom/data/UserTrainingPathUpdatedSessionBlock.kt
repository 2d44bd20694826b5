package com.cylelix.lom.data

import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.impl.Training

/**
 * A change of the learner's training path (event "training-init"…): the session names the event
 * as its activity and carries the training's steps.
 */
class UserTrainingPathUpdatedSessionBlock(private val training: Training, private val event: String) : ActivitiesTracker.SessionBlock() {

    override fun configureSession(session: Session) {
        session.activityId = event
        ActivitiesTracker.updateSessionWithTraining(session, training)
        session.created = System.currentTimeMillis() / 1000

        ActivitiesTracker.updateSessionMetadata(null, session, null, null, training)
    }
}
