/*
 * Gives a gap-fill sequence its own introduction, set up from the sequence cast to
 * SequenceGapFill, and its own analytics screen name. The rest of its flow is inherited.
 */
package com.cylelix.lom.sequences.gapFill;

import com.cylelix.lom.data.model.impl.SequenceGapFill;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.regular.SequenceDefaultIntroFragment;

/**
 * Gap-fill sequence: its introduction, then its cards as a regular sequence.
 */
public class SequenceGapFillFragment extends SequenceDefaultIntroFragment {

    @Override
    protected void configureIntroduction(SequenceIntroView sequenceIntroView) {
        sequenceIntroView.configureWithGapFill((SequenceGapFill) sequence);
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceGapFill";
    }
}
