/*
 * Reserves room for a divider through item offsets, then paints the divider drawable into that
 * room in onDraw. Both passes use the same position rules: a divider after every item except the
 * last, unless showLastDivider is set, and one before item 0 when showFirstDivider is set.
 * Orientation is read from the layout manager on each call; anything other than a horizontal
 * LinearLayoutManager is laid out as vertical. The divider's thickness is its intrinsic width or
 * height.
 */
package com.cylelix.lom.views.itemDecorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider between the items of a linear list (across the list, whatever its orientation),
 * shortened by a start offset; optionally before the first item and after the last one.
 */
public class DividerItemDecorator extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int startOffset;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public DividerItemDecorator(Context context, Drawable divider, int startOffset, boolean showFirstDivider, boolean showLastDivider) {
        this.divider = divider;
        this.startOffset = startOffset;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    /**
     * An empty gap of space pixels.
     */
    public DividerItemDecorator(Context context, int space, boolean showFirstDivider, boolean showLastDivider) {
        this(context, emptyDivider(space), 0, showFirstDivider, showLastDivider);
    }

    private static Drawable emptyDivider(int space) {
        // A ColorDrawable reports no intrinsic size by itself, so both getters are overridden to
        // return space. The offsets and bounds below read that value as the gap's thickness.
        final ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT) {
            @Override
            public int getIntrinsicWidth() {
                return space;
            }

            @Override
            public int getIntrinsicHeight() {
                return space;
            }
        };
        return drawable;
    }

    private static boolean isHorizontal(RecyclerView parent) {
        return parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position get no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final boolean horizontal = isHorizontal(parent);
        final int size = horizontal ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight();
        if (position == 0 && showFirstDivider) {
            if (horizontal) outRect.left = size; else outRect.top = size;
        }
        // With 3 items and neither flag set, items 0 and 1 get a divider's room after them and
        // item 2 gets none; with showLastDivider, item 2 gets it too.
        if (position < state.getItemCount() - 1 || showLastDivider) {
            if (horizontal) outRect.right = size; else outRect.bottom = size;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (position == 0 && showFirstDivider) {
                drawDivider(canvas, child, horizontal, true);
            }
            if (position < state.getItemCount() - 1 || showLastDivider) {
                drawDivider(canvas, child, horizontal, false);
            }
        }
    }

    private void drawDivider(Canvas canvas, View child, boolean horizontal, boolean before) {
        if (horizontal) {
            // A divider before the item ends at the child's edge and one after it starts there, so
            // each divider fills exactly the room reserved in getItemOffsets.
            final int left = before ? child.getLeft() - divider.getIntrinsicWidth() : child.getRight();
            // startOffset shortens the divider from the top in a horizontal list and from the left
            // in a vertical one; the far end follows the child's edge.
            divider.setBounds(left, child.getTop() + startOffset, left + divider.getIntrinsicWidth(), child.getBottom());
        } else {
            final int top = before ? child.getTop() - divider.getIntrinsicHeight() : child.getBottom();
            divider.setBounds(child.getLeft() + startOffset, top, child.getRight(), top + divider.getIntrinsicHeight());
        }
        divider.draw(canvas);
    }
}
