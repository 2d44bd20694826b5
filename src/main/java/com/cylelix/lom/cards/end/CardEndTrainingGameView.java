/*
 * End card of a training game: it turns the user's score into a result with its own image and
 * message, and shows a title and a continue control that navigates back. bind(Sequence) from the
 * base class must run before configureEndChallenge, since the latter reads the trainingLanguage
 * and styleManager that bind fills in. The end sound is not played automatically; the caller asks
 * for it with the outcome.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.situation.CardSituationContinueView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.TrainingGameResult;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.sequences.trainingGame.TrainingGameManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class CardEndTrainingGameView extends CardEndView {

    @BindView(R.id.title_text_view)
    protected TextView titleTextView;
    @BindView(R.id.result_text_view)
    protected TextView resultTextView;
    @BindView(R.id.result_image_view)
    protected ImageView resultImageView;
    @BindView(R.id.continue_view)
    protected CardSituationContinueView continueView;

    /**
     * Set by configureEndChallenge; refreshCompletionMessage dereferences it, so it must be set
     * before any refresh.
     */
    private TrainingGameManager manager;

    public CardEndTrainingGameView(Context context) {
        super(context);
    }

    public CardEndTrainingGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndTrainingGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_training_game_end;
    }

    public void configureEndChallenge(TrainingGameManager manager) {
        this.manager = manager;

        refreshCompletionMessage();
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);

        // Overrides the color the base class has just applied, leaving the background image view
        // transparent.
        backgroundImageView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void refreshCompletionMessage() {
        String endTitle;
        TrainingGameResult result;
        AssetsManager assetsManager = AssetsManager.Companion.forTraining(manager.getSequence().getTraining());

        // The sequence maps the score to a result, whose image file and message drive the two
        // result views.
        result = manager.getSequence().resultForScore(manager.getUserScore());
        resultImageView.setImageDrawable(assetsManager.imageForFile(result.getResultImage()));

        // The result text is styled with the style manager of the result's own training game
        // sequence, not with this view's styleManager.
        TextViewExtensionsKt.styleWithParser(
                resultTextView, result.getMessage(),
                "sequence.trainingGame.end.result.text",
                StyleManager.styleManagerForSequence(result.getSequenceTrainingGame()),
                null,
                true, true
        );


        endTitle = manager.getSequence().getSequenceCompletionTitle();
        // A null or empty completion title falls back to the localized default title.
        if (TextUtils.isEmpty(endTitle)) {
            endTitle = LocalizationManager.localizedString("SequenceTrainingGameEndViewController.title", trainingLanguage);
        }

        TextViewExtensionsKt.styleWithParser(
                titleTextView, endTitle,
                "sequence.trainingGame.end.title.text", styleManager,
                "title"
        );

        continueView.configure(LocalizationManager.localizedString("globals.continue", trainingLanguage));
    }


    /**
     * true plays ChallengeCompleted and false plays GameOver, through the shared sound effect
     * manager.
     */
    public void playTrainingGameEndSound(boolean hasSucceeded) {
        SoundEffectManager.sharedInstance().playSound((hasSucceeded ? SoundEffectManager.SoundEffect.ChallengeCompleted : SoundEffectManager.SoundEffect.GameOver));
    }


    /**
     * Bound to continue_button, which the binding finds in this card's view tree; pressing it
     * leaves the card through back().
     */
    @OnClick(R.id.continue_button)
    public void continueTrainingGame() {
        back();
    }


}
