package com.cylelix.lom.data

import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.impl.Training

import java.util.Date

/**
 * A communication read on the wall. Communications belong to no training: the session is filed
 * under the current training, and stays on the device when there is none.
 */
class InsertCommunicationSessionBlock(private val communication: Communication, private val startTime: Date, private val duration: Double, private val sessionBlock: ActivitiesTracker.SessionBlock?) : ActivitiesTracker.SessionBlock() {

    override fun configureSession(session: Session) {
        val training = Training.currentTraining()

        session.activityId = communication.uid
        if (training != null) ActivitiesTracker.updateSessionWithTraining(session, training)
        session.created = startTime.time / 1000
        session.time = duration

        sessionBlock?.configureSession(session)

        ActivitiesTracker.updateSessionMetadata(null, session, null, null, training)
    }
}
