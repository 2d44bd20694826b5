/*
 * Toggles a text view between its current line limit and no limit. Each expand remembers the limit
 * so the next collapse restores it, and then every registered listener is told which way it went,
 * in the order the listeners were added.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text view that toggle() shows whole, then back to the lines it had before.
 */
public class ExpandableTextView extends AppCompatTextView {

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onCollapse(ExpandableTextView view);
    }

    private final List<OnExpandListener> listeners = new ArrayList<>();
    private boolean expanded;
    private int collapsedMaxLines;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnExpandListener(OnExpandListener listener) {
        listeners.add(listener);
    }

    public void toggle() {
        expanded = !expanded;
        if (expanded) {
            // The limit is read on each expand, so a limit set while collapsed is the one
            // restored; a limit set while expanded is overwritten by the next collapse.
            collapsedMaxLines = getMaxLines();
            setMaxLines(Integer.MAX_VALUE);
        } else {
            setMaxLines(collapsedMaxLines);
        }
        for (OnExpandListener listener : listeners) {
            if (expanded) {
                listener.onExpand(this);
            } else {
                listener.onCollapse(this);
            }
        }
    }
}
