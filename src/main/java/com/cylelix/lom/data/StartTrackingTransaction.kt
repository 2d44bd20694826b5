package com.cylelix.lom.data

import com.cylelix.lom.data.model.impl.Learner

import io.realm.Realm

/**
 * Starting an activity counts as learner activity for today.
 */
class StartTrackingTransaction : Realm.Transaction {

    override fun execute(realm: Realm) {
        Learner.currentLearner(realm).addLearnerActivityForToday(realm)
    }
}
