package com.cylelix.lom.utils.recyclerView;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager without predictive item animations, so that lists replaced as a whole
 * (diffs, pages inserted above) do not animate their rows.
 */
public class NoAnimationLinearLayoutManager extends LinearLayoutManager {

    public NoAnimationLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
