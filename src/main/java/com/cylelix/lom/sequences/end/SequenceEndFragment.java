package com.cylelix.lom.sequences.end;

import android.os.Bundle;

import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * Base of the screens shown once a sequence is over, styled for that sequence.
 */
public abstract class SequenceEndFragment extends SequenceFragment {

    protected StyleManager style;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        style = StyleManager.styleManagerForSequence(sequence);
    }

    @Override
    protected void configureStyle() {
        getView().setBackgroundColor(style.colorForKey("sequence.end.background"));
    }
}
