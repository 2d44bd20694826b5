package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * A sequence of type "gapFill": texts to complete in a given duration.
 */
public class SequenceGapFill extends Sequence {

    public SequenceGapFill(RealmSequence realmObject) {
        super(realmObject);
    }
}
