/*
 * Gives a profiling sequence its own introduction, set up from the sequence cast to
 * SequenceProfiling, and its own analytics screen name. The rest of its flow is inherited.
 */
package com.cylelix.lom.sequences.profiling;

import com.cylelix.lom.data.model.impl.SequenceProfiling;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.regular.SequenceDefaultIntroFragment;

/**
 * Profiling sequence: its introduction, then its cards as a regular sequence.
 */
public class SequenceProfilingFragment extends SequenceDefaultIntroFragment {

    @Override
    protected void configureIntroduction(SequenceIntroView sequenceIntroView) {
        sequenceIntroView.configureWithProfiling((SequenceProfiling) sequence);
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceProfiling";
    }
}
