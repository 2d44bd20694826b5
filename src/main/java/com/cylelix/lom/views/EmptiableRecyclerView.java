package com.cylelix.lom.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The lists of screens that hide them when they have nothing to show.
 */
public class EmptiableRecyclerView extends RecyclerView {

    public EmptiableRecyclerView(Context context) {
        super(context);
    }

    public EmptiableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptiableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
