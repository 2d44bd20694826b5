package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * A sequence of type "wordsPool": words to place from a pool.
 */
public class SequenceWordsPool extends Sequence {

    public SequenceWordsPool(RealmSequence realmObject) {
        super(realmObject);
    }
}
