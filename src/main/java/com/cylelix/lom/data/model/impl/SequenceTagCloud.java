package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * A sequence of type "tagCloud": a question whose answers the learners share, anonymously
 * or not.
 */
public class SequenceTagCloud extends Sequence {

    public SequenceTagCloud(RealmSequence realmObject) {
        super(realmObject);
    }

    public boolean isAnonymousEnabled() {
        return realmObject.anonymousEnabled;
    }
}
