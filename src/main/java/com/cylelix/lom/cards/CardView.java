/*
 * Each subclass provides its layout and the two configure hooks. Both hooks can read the style
 * manager and training language that bind derives from the card's sequence and keeps in fields.
 */
package com.cylelix.lom.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * Base of the card views: inflates getLayoutResource() and binds its views on creation; bind()
 * styles the view for the card's sequence, then fills it.
 */
public abstract class CardView extends FrameLayout {

    protected Card card;
    protected StyleManager styleManager;
    protected String trainingLanguage;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutResource is called from this constructor before any subclass field is
        // initialised, so it must return a constant and not read fields.
        inflate(context, getLayoutResource(), this);
        ButterKnife.bind(this);
    }

    protected abstract int getLayoutResource();

    public void bind(Card card) {
        this.card = card;
        styleManager = StyleManager.styleManagerForSequence(card.getSequence());
        trainingLanguage = card.getSequence().getTrainingLanguage();

        configureStyle(styleManager);
        configure();
    }

    protected void configure() {
    }

    protected void configureStyle(StyleManager styleManager) {
    }
}
