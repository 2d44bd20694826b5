package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * A sequence of type "profiling": questions setting the pace of the learner's training path.
 */
public class SequenceProfiling extends Sequence {

    public SequenceProfiling(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The default period, in days, between two steps of the path the profiling generates.
     */
    public int getGeneratedStepsPeriod() {
        return realmObject.generatedStepsPeriod;
    }
}
