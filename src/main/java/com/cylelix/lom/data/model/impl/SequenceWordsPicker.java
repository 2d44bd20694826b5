package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * A sequence of type "wordsPicker": words to pick in a text.
 */
public class SequenceWordsPicker extends Sequence {

    public SequenceWordsPicker(RealmSequence realmObject) {
        super(realmObject);
    }
}
