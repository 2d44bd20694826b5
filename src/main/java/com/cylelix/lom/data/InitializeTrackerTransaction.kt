package com.cylelix.lom.data

import com.cylelix.lom.data.model.impl.Learner

import io.realm.Realm

/**
 * Drops the learner's days of activity that the studiousness no longer counts. On the first
 * launch it makes the learner, which the start screens read before any login.
 */
class InitializeTrackerTransaction(private val learner: Learner?) : Realm.Transaction {

    override fun execute(realm: Realm) {
        (learner ?: Learner.currentLearner(realm)).removeActivityDaysBeforeStudiousnessPeriod()
    }
}
