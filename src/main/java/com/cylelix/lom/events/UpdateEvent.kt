/*
 * Carries one stage of a training update, with its training and update type, to listeners. Each
 * companion factory fixes the event type and sets only the extra field that stage uses, leaving
 * the rest at their defaults. The private setters keep those fields from being changed outside the
 * class. Listeners switch on eventType, then read changeLog, reason, missingSpace or progress.
 */
package com.cylelix.lom.events

import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.dataUpdate.UpdateType
import com.cylelix.lom.data.model.impl.Training

/**
 * Event sent to the root activity for updates
 */
class UpdateEvent(val training: Training?, val eventType: UpdateEventType?, val updateType: UpdateType?) {

    // region Properties

    enum class UpdateEventType {
        NoUpdateAvailable, UpdateStarted, UpdateAvailable, UpdateCompleted, UpdateDidFail, UpdateRefreshed
    }

    var changeLog: String? = null
        private set
    /**
     * Set by both failure factories and stays null for every other event type.
     */
    var reason: UpdateManagerFailureReason? = null
        private set
    /**
     * Set only by updateDidFailBecauseMissingSpaceEvent. The plain failure factory leaves it at 0.
     */
    var missingSpace: Long = 0
        private set

    /**
     * Set only by updateRefreshed, and the code applies no range to it.
     */
    var progress: Float = 0f
        private set

    // endregion

    // region Initializers

    companion object {
        fun noUpdateAvailableEvent(training: Training?, updateType: UpdateType?): UpdateEvent {
            return UpdateEvent(training, UpdateEventType.NoUpdateAvailable, updateType)
        }

        fun updateStartedEvent(training: Training?, updateType: UpdateType?): UpdateEvent {
            return UpdateEvent(training, UpdateEventType.UpdateStarted, updateType)
        }

        fun updateAvailableEvent(training: Training?, updateType: UpdateType?): UpdateEvent {
            return UpdateEvent(training, UpdateEventType.UpdateAvailable, updateType)
        }

        fun updateCompletedEvent(training: Training?, changeLog: String?, updateType: UpdateType?): UpdateEvent {
            return UpdateEvent(training, UpdateEventType.UpdateCompleted, updateType).apply {
                this.changeLog = changeLog
            }
        }

        fun updateDidFailEvent(training: Training?, reason: UpdateManagerFailureReason?, updateType: UpdateType?): UpdateEvent {
            return UpdateEvent(training, UpdateEventType.UpdateDidFail, updateType).apply {
                this.reason = reason
            }
        }

        fun updateRefreshed(training: Training?, progress: Float, updateType: UpdateType?): UpdateEvent {
            return UpdateEvent(training, UpdateEventType.UpdateRefreshed, updateType).apply {
                this.progress = progress
            }
        }

        /**
         * Uses the same UpdateDidFail type as updateDidFailEvent, so listeners tell the two apart
         * by reason being NotEnoughSpace.
         */
        fun updateDidFailBecauseMissingSpaceEvent(training: Training?, missingSpace: Long, updateType: UpdateType?): UpdateEvent {
            return UpdateEvent(training, UpdateEventType.UpdateDidFail, updateType).apply {
                this.reason = UpdateManagerFailureReason.NotEnoughSpace
                this.missingSpace = missingSpace
            }
        }
    }

    // endregion
}
