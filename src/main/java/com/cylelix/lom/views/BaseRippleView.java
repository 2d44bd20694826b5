/*
 * Gives a frame the theme's selectableItemBackground as its foreground and makes it clickable, so
 * the touch feedback is drawn over the children rather than behind them.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A clickable container that shows the platform's ripple over its content when touched.
 */
public class BaseRippleView extends FrameLayout {

    public BaseRippleView(Context context) {
        this(context, null);
    }

    public BaseRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setForeground(attributes.getDrawable(0));
        // The styled attribute array must be recycled once the drawable has been read from it.
        attributes.recycle();
        setClickable(true);
    }
}
