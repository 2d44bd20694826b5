/*
 * Shows a words picker sequence through the default intro-then-cards flow, changing only the
 * content of the introduction and the analytics screen name.
 */
package com.cylelix.lom.sequences.wordspicker;

import com.cylelix.lom.data.model.impl.SequenceWordsPicker;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.regular.SequenceDefaultIntroFragment;

/**
 * Words picker sequence: its introduction, then its cards as a regular sequence.
 */
public class SequenceWordsPickerFragment extends SequenceDefaultIntroFragment {

    @Override
    protected void configureIntroduction(SequenceIntroView sequenceIntroView) {
        // The cast assumes the sequence is a SequenceWordsPicker; any other type throws
        // ClassCastException.
        sequenceIntroView.configureWithWordsPicker((SequenceWordsPicker) sequence);
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceWordsPicker";
    }
}
