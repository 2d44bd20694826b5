package com.cylelix.lom.data

import com.cylelix.lom.data.model.impl.Learner

import io.realm.Realm

/**
 * Drops the learner's days of activity that the studiousness no longer counts. Nothing to do
 * before the first login, when there is no learner yet.
 */
class InitializeTrackerTransaction(private val learner: Learner?) : Realm.Transaction {

    override fun execute(realm: Realm) {
        learner?.removeActivityDaysBeforeStudiousnessPeriod()
    }
}
