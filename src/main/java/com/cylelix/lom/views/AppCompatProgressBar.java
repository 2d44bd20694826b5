/*
 * Draws a horizontal progress bar whose two colours are kept as plain fields and applied as tints
 * when set.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar whose progress and track colours are set in code.
 */
public class AppCompatProgressBar extends ProgressBar {

    private int progressColor;
    private int progressBackgroundColor;

    public AppCompatProgressBar(Context context) {
        this(context, null);
    }

    public AppCompatProgressBar(Context context, AttributeSet attrs) {
        // Without an explicit style, the platform's horizontal progress bar style is used.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public AppCompatProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getProgressColor() {
        // Returns the last colour set, 0 until setProgressColor is called; the tint is not read
        // back.
        return progressColor;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        // The same colour applies to every state of the bar.
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public int getProgressBackgroundColor() {
        return progressBackgroundColor;
    }

    public void setProgressBackgroundColor(int color) {
        progressBackgroundColor = color;
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }
}
