package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * A sequence of type "quizGame": a quiz played alone or in duels, drawing questions from its
 * cards.
 */
public class SequenceQuiz extends Sequence {

    public SequenceQuiz(RealmSequence realmObject) {
        super(realmObject);
    }
}
