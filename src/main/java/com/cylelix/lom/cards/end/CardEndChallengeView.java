/*
 * Shows the end screen of a challenge sequence. configureSequenceEnd stores the answers, the
 * questions and the weakest sequence, then hands the threshold, question count and score to the
 * inherited configureEndFragment, which runs configure and the message refresh. The title and
 * result texts come from the sequence's own strings when they are non-empty, and from the
 * inherited localized defaults otherwise. A correction button, shown only when correction is
 * enabled and answers exist, opens a correction fragment through an EventBus navigation event.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceChallenge;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.sequences.challenge.correction.ChallengeCorrectionFragment;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CardEndChallengeView extends CardEndGameView {

    @BindView(R.id.multi_buttons_layout) LinearLayout multiButtonLayout;

    @BindView(R.id.multi_correction_button) Button multiCorrectionButton;
    @BindView(R.id.multi_back_button) Button multiBackButton;

    /**
     * These lists are kept only to hand to the correction fragment on click; nothing reads them
     * while the end screen is built.
     */
    private List<Card> questions;
    private List<BlockInterface> userAnswers;

    public CardEndChallengeView(Context context) {
        super(context);
    }

    public CardEndChallengeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndChallengeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Casts the inherited sequence field, so bind must have received a SequenceChallenge before
     * any overridden message method runs, or a ClassCastException follows.
     */
    private SequenceChallenge sequenceChallenge() {
        return (SequenceChallenge)sequence;
    }

    public void configureSequenceEnd(SequenceChallenge sequence, final int userScore, final Sequence leastSucceededSequence, final List<BlockInterface> userAnswers, final List<Card> questions) {
        // The weakest sequence has to be stored before configureEndFragment, because that call
        // runs configure, which reaches failureMessage and reads this field.
        this.leastSucceededSequence = leastSucceededSequence;
        this.userAnswers = userAnswers;
        this.questions = questions;
        // The threshold and question count come from the parameter, which shadows the inherited
        // sequence field set by bind.
        configureEndFragment(sequence.getSuccessThreshold(), sequence.getQuestionsCount(), userScore);
        // userAnswers must be non-null here; an empty list hides the correction button even when
        // correction is enabled.
        boolean shouldDisplayCorrectionButton = sequence.isCorrectionEnabled() && !userAnswers.isEmpty();

        // Exactly one button area is visible: with correction, the two-button layout replaces the
        // single back button; without it, only the back button shows.
        multiButtonLayout.setVisibility(shouldDisplayCorrectionButton ? VISIBLE : GONE);
        backButton.setVisibility(shouldDisplayCorrectionButton ? GONE : VISIBLE);
    }

    @Override
    protected void configureStyle(StyleManager styleManager){
        super.configureStyle(styleManager);
        // Reads the language from the sequence set by bind, so the button labels below are
        // localized in that sequence's training language.
        trainingLanguage = sequence.getTrainingLanguage();
        styleManager.configureButton(multiBackButton, "sequence.challenge.end.button");
        styleManager.configureButton(multiCorrectionButton, "sequence.challenge.end.button");

        multiBackButton.setText(LocalizationManager.localizedString("globals.continue", trainingLanguage));
        multiCorrectionButton.setText(LocalizationManager.localizedString("globals.correction", trainingLanguage));
    }

    @Override
    protected String endTitle() {
        String sequenceCompletionTitle = sequenceChallenge().getSequenceCompletionTitle();
        return TextUtils.isEmpty(sequenceCompletionTitle) ? super.endTitle() : sequenceCompletionTitle;
    }

    @Override
    protected String perfectMessage() {
        String sequenceConclusionPerfect = sequenceChallenge().getSequenceConclusionPerfect();
        return TextUtils.isEmpty(sequenceConclusionPerfect) ? super.perfectMessage() : sequenceConclusionPerfect;
    }

    @Override
    protected String successMessage() {
        String sequenceConclusionSuccess = sequenceChallenge().getSequenceConclusionSuccess();
        return TextUtils.isEmpty(sequenceConclusionSuccess) ? super.successMessage() : sequenceConclusionSuccess;
    }

    @Override
    protected String failureMessage() {
        String sequenceConclusionFailure = sequenceChallenge().getSequenceConclusionFailure();

        // Falls back to the generic localized failure text when the sequence has no failure
        // conclusion of its own.
        sequenceConclusionFailure = TextUtils.isEmpty(sequenceConclusionFailure) ? super.failureMessage() : sequenceConclusionFailure;

        String message;
        // A review hint is always appended after a space. With no weakest sequence, the hint asks
        // the user to review all training sets. Otherwise, ACTIVITY_NAME in the one-set template
        // is replaced by that sequence's title, so a title "Basics" ends up inside the message.
        if (leastSucceededSequence == null) {
            message = sequenceConclusionFailure + " " + LocalizationManager.localizedString("globals.challenge.fail.reviewAllTrainingSets.message", trainingLanguage);
        }
        else {
            Map<String, String> replace = new HashMap<>();
            replace.put("ACTIVITY_NAME", leastSucceededSequence.getTitle());
            message = sequenceConclusionFailure + " " + LocalizationManager.localizedStringWithPlaceholders("globals.challenge.fail.reviewOneTrainingSet.message", replace, trainingLanguage);
        }

        return message;
    }

    @OnClick(R.id.multi_correction_button)
    public void onCorrectionClick() {
        // The fragment receives the same questions and answers passed to configureSequenceEnd;
        // posting on the default bus leaves the actual navigation to whoever subscribes.
        ChallengeCorrectionFragment fragment = ChallengeCorrectionFragment.newInstance((SequenceChallenge) sequence);
        fragment.configure(questions,userAnswers);

        EventBus.getDefault().post(NavigationEvent.Companion.addNavigationEvent(fragment));
    }

    @OnClick(R.id.multi_back_button)
    public void onBackClick() {
        // Routes to the inherited handler, which goes back through NavigationUtils.
        backButtonClick();
    }

    @Override
    protected int getLayoutResource() {
        // This layout must hold the multi-button views as well as the parent's views, because the
        // bindings require each id.
        return R.layout.fragment_sequence_challenge_end;
    }

}
