// Stands in for Lollipin's com.github.orangegangsters.lollipin.lib.views.PinCodeRoundView: one dot per pin digit, filled for those typed.
package com.github.orangegangsters.lollipin.lib.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PinCodeRoundView extends RelativeLayout
{
    private final LinearLayout dots;

    public PinCodeRoundView(Context context)
    {
        this(context, null);
    }

    public PinCodeRoundView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PinCodeRoundView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        dots = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(dots, params);
    }

    public void setPinLength(int pinLength)
    {
        dots.removeAllViews();
        int size = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pinLength; i++)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(new View(getContext()), params);
        }
        refresh(0);
    }

    /** Fills the first pinLength dots. */
    public void refresh(int pinLength)
    {
        int stroke = Math.round(getResources().getDisplayMetrics().density);
        for (int i = 0; i < dots.getChildCount(); i++)
        {
            // Each dot is a 12 dp gray oval drawn in code, and custom attributes are ignored;
            // Lollipin's view instead takes its empty and full dot drawables from the view's
            // attributes.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setStroke(stroke, Color.DKGRAY);
            dot.setColor(i < pinLength ? Color.DKGRAY : Color.TRANSPARENT);
            dots.getChildAt(i).setBackground(dot);
        }
    }
}
