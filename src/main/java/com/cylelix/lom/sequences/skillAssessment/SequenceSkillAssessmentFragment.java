/*
 * Shows a skill assessment sequence through the default intro-then-cards flow, changing only the
 * content of the introduction and the analytics screen name.
 */
package com.cylelix.lom.sequences.skillAssessment;

import com.cylelix.lom.data.model.impl.SequenceSkillAssessment;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.regular.SequenceDefaultIntroFragment;

/**
 * Skill assessment sequence: its introduction, then its cards as a regular sequence.
 */
public class SequenceSkillAssessmentFragment extends SequenceDefaultIntroFragment {

    @Override
    protected void configureIntroduction(SequenceIntroView sequenceIntroView) {
        // The cast assumes the fragment's sequence is a SequenceSkillAssessment; any other type
        // throws ClassCastException here.
        sequenceIntroView.configureWithSkillAssessment((SequenceSkillAssessment) sequence);
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceSkillAssessment";
    }
}
