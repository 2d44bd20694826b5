/*
 * Splits the spacing between the left and right offsets of neighbouring cells so that every gap
 * between columns adds up to spacing. Each column is taken as position modulo spanCount, so each
 * item is assumed to fill one span. Every cell gets spacing below it.
 */
package com.cylelix.lom.views.itemDecorators;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid of spanCount columns; includeEdge adds it on the
 * outer sides too, includeTop above the first row.
 */
public class SpacingItemDecorator extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;
    private final boolean includeEdge;
    private final boolean includeTop;

    public SpacingItemDecorator(int spacing, int spanCount, boolean includeEdge, boolean includeTop) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
        this.includeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final int column = position % spanCount;
        if (includeEdge) {
            // With spacing 30 and 3 columns, edge mode gives left/right offsets of 30/10, 20/20
            // and 10/30. The other branch gives 0/20, 10/10 and 20/0. In both cases neighbours
            // always sum to 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        if (position < spanCount && includeTop) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
