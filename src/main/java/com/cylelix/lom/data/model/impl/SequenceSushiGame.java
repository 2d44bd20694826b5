package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * A sequence of type "sushiGame": words to sort before the time runs out.
 */
public class SequenceSushiGame extends Sequence {

    public SequenceSushiGame(RealmSequence realmObject) {
        super(realmObject);
    }
}
