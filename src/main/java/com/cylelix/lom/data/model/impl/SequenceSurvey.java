package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * A sequence of type "survey": questions without right answers.
 */
public class SequenceSurvey extends Sequence {

    public SequenceSurvey(RealmSequence realmObject) {
        super(realmObject);
    }
}
