/*
 * Base class for the end-of-sequence cards. bind(Sequence) is the entry point: it stores the
 * sequence, derives a StyleManager from it, then calls configureStyle before configure, so styling
 * is applied before content is filled in. The subclasses shown call super in both hooks to get the
 * background color and trainingLanguage.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public abstract class CardEndView extends CardView {

    protected static final String ARG_TRAINING_UID = "arg_training_uid";
    protected static final String ARG_SEQUENCE_UID = "arg_sequence_uid";


    @BindView(R.id.background_image_view)
    protected SimpleDraweeView backgroundImageView;

    protected Sequence sequence;
    protected LocalizationManager localization;

    protected String trainingUid;

    public CardEndView(Context context) {
        super(context);
    }

    public CardEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(Sequence sequence) {
        this.sequence = sequence;

        styleManager = StyleManager.styleManagerForSequence(sequence);

        configureStyle(styleManager);
        configure();
    }

    @Override
    public void bind(Card card) {
        throw new UnsupportedOperationException("Use bind(Sequence sequence) method instead of this one");
    }

    @Override
    protected void configure() {
        // Subclasses read this language for every localized string, so their configure calls super
        // first.
        trainingLanguage = sequence.getTrainingLanguage();
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        backgroundImageView.setBackgroundColor(styleManager.colorForKey("sequence.end.background"));
    }

    /**
     * Shared exit for subclasses, delegating to NavigationUtils to go back.
     */
    protected void back() {
        NavigationUtils.INSTANCE.goBack();
    }

}
