package com.cylelix.lom.cards.situation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cylelix.lom.R;

/**
 * Bar with the continue button of a card; the card that holds it handles continue_button's click.
 */
public class CardSituationContinueView extends LinearLayout {

    public CardSituationContinueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_card_situation_continue, this);
    }

    public void configure(String label) {
        Button continueButton = findViewById(R.id.continue_button);
        continueButton.setText(label);
    }
}
