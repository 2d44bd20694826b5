/*
 * Lays the type's introduction over the regular sequence pages when the view is created, and
 * removes it when it reports completion, uncovering the cards. Subclasses only configure the
 * introduction.
 */
package com.cylelix.lom.sequences.regular;

import android.os.Bundle;
import android.view.View;

import com.cylelix.lom.sequences.SequenceIntroView;

/**
 * Regular sequence that opens on its type's introduction.
 */
public abstract class SequenceDefaultIntroFragment extends SequenceDefaultFragment implements SequenceIntroView.Listener {

    protected abstract void configureIntroduction(SequenceIntroView sequenceIntroView);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureIntroduction(sequenceIntroView);
        sequenceIntroView.setListener(this);
        // The introduction view may already be in the layout, and adding a view that already has a
        // parent throws.
        if (sequenceIntroView.getParent() == null) {
            cardSupportFrameLayout.addView(sequenceIntroView);
        }
    }

    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView sequenceIntroView) {
        cardSupportFrameLayout.removeView(sequenceIntroView);
    }
}
