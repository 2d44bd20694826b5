// Stands in for Lollipin's com.github.orangegangsters.lollipin.lib.views.KeyboardView: a 1-9, 0 and clear pad; a press reports the key, then the end of its (here instant) ripple.
package com.github.orangegangsters.lollipin.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;
import com.github.orangegangsters.lollipin.lib.interfaces.KeyboardButtonClickedListener;

public class KeyboardView extends LinearLayout
{
    private static final KeyboardButtonEnum[][] ROWS = {
            {KeyboardButtonEnum.BUTTON_1, KeyboardButtonEnum.BUTTON_2, KeyboardButtonEnum.BUTTON_3},
            {KeyboardButtonEnum.BUTTON_4, KeyboardButtonEnum.BUTTON_5, KeyboardButtonEnum.BUTTON_6},
            {KeyboardButtonEnum.BUTTON_7, KeyboardButtonEnum.BUTTON_8, KeyboardButtonEnum.BUTTON_9},
            {null, KeyboardButtonEnum.BUTTON_0, KeyboardButtonEnum.BUTTON_CLEAR}};

    private KeyboardButtonClickedListener keyboardButtonClickedListener;

    public KeyboardView(Context context)
    {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        for (KeyboardButtonEnum[] keys : ROWS)
        {
            LinearLayout row = new LinearLayout(context);
            for (KeyboardButtonEnum key : keys)
            {
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setTextSize(28);
                if (key != null)
                {
                    button.setText(key == KeyboardButtonEnum.BUTTON_CLEAR ? "\u232B" : String.valueOf(key.getButtonValue()));
                    button.setOnClickListener(v -> onKey(key));
                }
                row.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private void onKey(KeyboardButtonEnum key)
    {
        if (keyboardButtonClickedListener != null)
        {
            keyboardButtonClickedListener.onKeyboardClick(key);
            // Both calls come from the same click, so the listener's ripple-end work runs straight
            // after onKeyboardClick, whereas Lollipin reports the end only once the key's ripple
            // animation has finished.
            keyboardButtonClickedListener.onRippleAnimationEnd();
        }
    }

    public void setKeyboardButtonClickedListener(KeyboardButtonClickedListener keyboardButtonClickedListener)
    {
        this.keyboardButtonClickedListener = keyboardButtonClickedListener;
    }
}
