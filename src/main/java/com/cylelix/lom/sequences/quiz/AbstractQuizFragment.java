package com.cylelix.lom.sequences.quiz;

import android.os.Bundle;

import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * Base of the quiz screens: the quiz itself, its results and its correction.
 */
public abstract class AbstractQuizFragment extends SequenceFragment {

    protected StyleManager style;
    /**
     * Back stack entry that leaving the quiz returns to.
     */
    protected String backstackCodeToGoBackTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        style = StyleManager.styleManagerForSequence(sequence);
    }

    protected SequenceQuiz sequenceQuiz() {
        return (SequenceQuiz) sequence;
    }
}
