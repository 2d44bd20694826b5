package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * A sequence of type "skillAssessment": questions evaluating the learner's skills.
 */
public class SequenceSkillAssessment extends Sequence {

    public SequenceSkillAssessment(RealmSequence realmObject) {
        super(realmObject);
    }
}
