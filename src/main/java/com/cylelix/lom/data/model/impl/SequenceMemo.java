package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * A sequence of type "memo": cards to memorize.
 */
public class SequenceMemo extends Sequence {

    public SequenceMemo(RealmSequence realmObject) {
        super(realmObject);
    }
}
