package com.cylelix.lom.sequences.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * Progress through a sequence's pages, with the button that moves to the next page.
 */
public class ScrollProgressView extends LinearLayout {

    private final ProgressBar progressBar;
    private final Button nextButton;
    private int itemsCount;
    private boolean hasEndCard;

    public ScrollProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_scroll_progress, this);
        progressBar = findViewById(R.id.progress_bar);
        nextButton = findViewById(R.id.next_button);
    }

    public void configure(StyleManager styleManager, String nextCaption, int itemsCount, OnClickListener onNextClick) {
        this.itemsCount = itemsCount;
        styleManager.configureButton(nextButton, nextCaption, "sequence.intro.button");
        nextButton.setOnClickListener(onNextClick);
        updateMax();
    }

    /**
     * With an end card, the last page comes after the items and completes the progress.
     */
    public void setHasEndCard(boolean hasEndCard) {
        this.hasEndCard = hasEndCard;
        updateMax();
    }

    public void setPosition(int position) {
        progressBar.setProgress(position + 1);
        // There is no next page after the last one.
        nextButton.setEnabled(position + 1 < progressBar.getMax());
    }

    public void resetProgress() {
        progressBar.setProgress(0);
        nextButton.setEnabled(true);
    }

    public void showNextButton(boolean show) {
        nextButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateMax() {
        progressBar.setMax(itemsCount + (hasEndCard ? 1 : 0));
    }
}
