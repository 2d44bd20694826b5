package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmTrainingGameResult;

/**
 * A sequence of type "trainingGame": a game whose score falls into one of its results.
 */
public class SequenceTrainingGame extends Sequence {

    public SequenceTrainingGame(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The result whose range [from, to] holds the score; null when none does.
     */
    public TrainingGameResult resultForScore(int score) {
        for (RealmTrainingGameResult result : realmObject.trainingGameResults) {
            if (score >= result.from && score <= result.to) {
                return new TrainingGameResult(result);
            }
        }
        return null;
    }
}
