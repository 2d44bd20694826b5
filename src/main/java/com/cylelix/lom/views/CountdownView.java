/*
 * Drives a text countdown with one Runnable that reposts itself every second on the view's own
 * handler. configure stores the start number, caption and listener; startCountdown resets the
 * counter and runs the first tick at once; stopCountdown or detaching from the window removes any
 * pending tick. configure must run before startCountdown, because each tick calls the listener.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * Counts down the seconds from a number to 1, then shows the "go" caption for a second and tells
 * its listener the countdown is over.
 */
public class CountdownView extends AppCompatTextView {

    public interface CountdownListener {
        void onCountdownOver();

        void onCountdownTick(int secondsLeft);
    }

    private static final long SECOND = 1000;

    private int from;
    private String goCaption;
    private CountdownListener listener;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With from = 3 the text reads 3, 2, 1, with a tick callback for each, then the go
            // caption. onCountdownOver fires one second later, four seconds after the start. A
            // from of 0 shows the caption at once, and a negative from ends the countdown at once.
            if (secondsLeft > 0) {
                setText(String.valueOf(secondsLeft));
                listener.onCountdownTick(secondsLeft);
                secondsLeft--;
                postDelayed(this, SECOND);
            } else if (secondsLeft == 0) {
                setText(goCaption);
                secondsLeft--;
                postDelayed(this, SECOND);
            } else {
                listener.onCountdownOver();
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void configure(StyleManager styleManager, String styleKey, String textSizeKey, int from, String goCaption, CountdownListener listener) {
        styleManager.configureTextView(this, styleKey, textSizeKey);
        this.from = from;
        this.goCaption = goCaption;
        this.listener = listener;
    }

    public void startCountdown() {
        // Cancels a running chain first, so a restart never leaves two ticks posting.
        stopCountdown();
        secondsLeft = from;
        tick.run();
    }

    public void stopCountdown() {
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountdown();
        super.onDetachedFromWindow();
    }
}
