package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * A sequence of type "introduction": cards presenting the training.
 */
public class SequenceIntroduction extends Sequence {

    public SequenceIntroduction(RealmSequence realmObject) {
        super(realmObject);
    }
}
