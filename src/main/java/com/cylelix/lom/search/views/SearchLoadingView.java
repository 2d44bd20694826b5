/*
 * Builds a full-width, content-high frame holding one indeterminate spinner, centred inside 12 dp
 * of padding on each side. The shorter constructors chain down to the three-argument one, so a
 * view built in code and one inflated from XML are set up the same way.
 */
package com.cylelix.lom.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A centred indeterminate spinner, shown while results or a next page load.
 */
public class SearchLoadingView extends FrameLayout {

    public SearchLoadingView(Context context) {
        this(context, null);
    }

    public SearchLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // 12 dp converted to pixels and rounded: a density of 2.0 gives 24 and a density of 1.5
        // gives 18.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
