/*
 * Inflates a layout with a timer text and a score bar into itself; the game then styles the timer
 * and sets the bar's maximum once through configure, clears both through reset, and updates each
 * as time and score change.
 */
package com.cylelix.lom.sequences.sushi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * Time left and score of the sushi game, the score against the success threshold.
 */
public class SushiGameProgressView extends LinearLayout {

    private final TextView timerTextView;
    private final ProgressBar scoreProgressBar;

    public SushiGameProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child views are looked up only after the layout is inflated into this view, which is
        // why the lookups follow the inflate call.
        inflate(context, R.layout.view_sushi_game_progress, this);
        timerTextView = findViewById(R.id.timer_text_view);
        scoreProgressBar = findViewById(R.id.score_progress_bar);
    }

    public void configure(StyleManager styleManager, int threshold) {
        styleManager.configureTextView(timerTextView, "sequence.intro.countdown.text", "title");
        // With the maximum set to the threshold, a score of 3 against a threshold of 6 fills the
        // bar halfway.
        scoreProgressBar.setMax(threshold);
    }

    public void reset() {
        timerTextView.setText("");
        scoreProgressBar.setProgress(0);
    }

    public void updateTimer(float timeLeft, boolean isSpeedBonusEnabled) {
        // Rounds up, so 2.1 seconds left reads 3 and 0 appears only once no time is left.
        timerTextView.setText(String.valueOf((int) Math.ceil(timeLeft)));
    }

    public void updateScore(int score, boolean perfect) {
        scoreProgressBar.setProgress(score);
    }
}
