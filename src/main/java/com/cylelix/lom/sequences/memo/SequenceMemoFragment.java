package com.cylelix.lom.sequences.memo;

import com.cylelix.lom.sequences.regular.SequenceDefaultFragment;

/**
 * Memo sequence: its cards as a regular sequence.
 */
public class SequenceMemoFragment extends SequenceDefaultFragment {

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceMemo";
    }
}
