package com.cylelix.lom.sequences.webContent;

import com.cylelix.lom.sequences.regular.SequenceDefaultFragment;

/**
 * Web content sequence: its cards as a regular sequence.
 */
public class SequenceWebContentFragment extends SequenceDefaultFragment {

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceWebContent";
    }
}
