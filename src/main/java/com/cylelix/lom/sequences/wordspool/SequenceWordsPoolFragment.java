/*
 * Shows a words pool sequence through the default intro-then-cards flow, changing only the content
 * of the introduction and the analytics screen name.
 */
package com.cylelix.lom.sequences.wordspool;

import com.cylelix.lom.data.model.impl.SequenceWordsPool;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.regular.SequenceDefaultIntroFragment;

/**
 * Words pool sequence: its introduction, then its cards as a regular sequence.
 */
public class SequenceWordsPoolFragment extends SequenceDefaultIntroFragment {

    @Override
    protected void configureIntroduction(SequenceIntroView sequenceIntroView) {
        // The cast assumes the sequence is a SequenceWordsPool; any other type throws
        // ClassCastException.
        sequenceIntroView.configureWithWordsPool((SequenceWordsPool) sequence);
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceWordsPool";
    }
}
