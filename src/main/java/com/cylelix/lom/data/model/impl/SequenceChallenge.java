package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * A sequence of type "challenge": timed questions (duration), passed with successThreshold
 * right answers among questionsCount.
 */
public class SequenceChallenge extends Sequence {

    public SequenceChallenge(RealmSequence realmObject) {
        super(realmObject);
    }

    public int getQuestionsCount() {
        return realmObject.questionsCount;
    }
}
