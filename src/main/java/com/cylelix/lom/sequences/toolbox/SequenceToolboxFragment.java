package com.cylelix.lom.sequences.toolbox;

import com.cylelix.lom.sequences.regular.SequenceDefaultFragment;

/**
 * Toolbox sequence: its cards as a regular sequence.
 */
public class SequenceToolboxFragment extends SequenceDefaultFragment {

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceToolbox";
    }
}
