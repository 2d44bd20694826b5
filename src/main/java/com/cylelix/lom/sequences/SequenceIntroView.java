/*
 * Shows the screen that comes before a sequence starts: a title, a description, a styled start
 * button and an optional countdown. Each configureWith method picks default localized text for its
 * sequence type. The sequence's own introduction title and text replace those defaults when they
 * are non-empty, and the result goes to configureIntroduction together with whether a countdown is
 * wanted. Tapping start either calls the Listener at once, or first runs the countdown, whose end
 * calls it. startSequence reads the hasCountdown flag that configuration stores, so without a
 * configure call the flag stays false and the tap goes straight to the listener.
 */
package com.cylelix.lom.sequences;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceChallenge;
import com.cylelix.lom.data.model.impl.SequenceGapFill;
import com.cylelix.lom.data.model.impl.SequenceProfiling;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceSkillAssessment;
import com.cylelix.lom.data.model.impl.SequenceSurvey;
import com.cylelix.lom.data.model.impl.SequenceSushiGame;
import com.cylelix.lom.data.model.impl.SequenceTrainingGame;
import com.cylelix.lom.data.model.impl.SequenceWordsPicker;
import com.cylelix.lom.data.model.impl.SequenceWordsPool;
import com.cylelix.lom.events.StartCountdownEvent;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.CountdownView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SequenceIntroView extends LinearLayout {

    @BindView(R.id.title_text_view)
    protected TextView titleTextView;
    @BindView(R.id.sequence_description_text_view)
    protected TextView sequenceDescriptionTextView;
    @BindView(R.id.start_button)
    protected Button startButton;

    @BindView(R.id.intro_layout)
    protected LinearLayout introSupportLayout;

    @BindView(R.id.countdown_text_view)
    protected CountdownView countdownView;

    /**
     * Read by startSequence and written only by configureIntroduction, so it is false until one of
     * the configure methods has run.
     */
    private boolean hasCountdown;
    /**
     * Receives sequenceIntroductionCompleted. It may be null, and then finishing the intro has no
     * effect.
     */
    private Listener listener;

    /**
     * Called once the intro is finished, either right after the start tap or when the countdown
     * ends.
     */
    public interface Listener {
        void sequenceIntroductionCompleted(SequenceIntroView view);
    }

    public SequenceIntroView(Context context) {
        super(context);
        init(context);
    }

    public SequenceIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown here so it does not keep running after the view has left the window.
        countdownView.stopCountdown();
        super.onDetachedFromWindow();
    }

    protected void init(Context context) {
        // The layout must be inflated into this view first, because ButterKnife.bind then finds
        // the child views by id.
        inflate(context, R.layout.view_sequence_intro, this);
        ButterKnife.bind(this);
    }

    /**
     * A non-empty introduction title or text on the sequence wins over the title and description
     * passed in; an empty or null value keeps the passed-in one. hasCountdown is a boxed Boolean
     * unboxed into the field, so passing null throws NullPointerException. Calling this again puts
     * the view back into its intro state.
     */
    public void configureIntroduction(Sequence sequence, String title, String description, Boolean hasCountdown) {
        if (!TextUtils.isEmpty(sequence.getSequenceIntroductionTitle())) {
            title = sequence.getSequenceIntroductionTitle();
        }
        if (!TextUtils.isEmpty(sequence.getSequenceIntroduction())) {
            description = sequence.getSequenceIntroduction();
        }
        StyleManager style = StyleManager.styleManagerForSequence(sequence);
        this.setBackgroundColor(style.colorForKey("sequence.intro.background"));
        // Resets visibility in case an earlier startSequence swapped the intro layout for the
        // countdown.
        countdownView.setVisibility(INVISIBLE);
        introSupportLayout.setVisibility(VISIBLE);
        // The button label uses the training's current language code, while the countdown caption
        // below uses getTrainingLanguage() instead.
        style.configureButton(startButton, LocalizationManager.localizedString("globals.start", sequence.getTraining().getCurrentLanguageCode()), "sequence.intro.button");
        style.configureTextView(titleTextView, "sequence.intro.title.text", "bigTitle");
        // The countdown's end goes through startChallenge, so the listener hears about it only
        // after the countdown finishes; tick updates are ignored.
        countdownView.configure(style, "sequence.intro.countdown.text", "countdown", 3,
                LocalizationManager.localizedString("QuizChallengeViewController.go.caption", sequence.getTrainingLanguage()),
                new CountdownView.CountdownListener() {
                    @Override
                    public void onCountdownOver() {
                        SequenceIntroView.this.startChallenge();
                    }

                    @Override
                    public void onCountdownTick(int i) {

                    }
                });
        // The text is set only after the style is ready; both text views go through the parser
        // extension with their own style keys.
        TextViewExtensionsKt.styleWithParser(titleTextView, title, "sequence.intro.title.text", style, "bigTitle");
        TextViewExtensionsKt.styleWithParser(sequenceDescriptionTextView, description, "sequence.intro.text", style);
        this.hasCountdown = hasCountdown;
    }

    /**
     * Quiz runs no countdown, and it uses the localized title and rules only when the sequence
     * supplies none.
     */
    public void configureWithQuiz(SequenceQuiz sequence) {
        String languageCode = sequence.getTraining().getCurrentLanguageCode();

        String title = sequence.getSequenceIntroductionTitle();
        String description = sequence.getSequenceIntroduction();

        if (TextUtils.isEmpty(title)) {
            title = LocalizationManager.localizedString("SequenceQuizSoloViewController.title", languageCode);
        }
        if (TextUtils.isEmpty(description)) {
            description = LocalizationManager.localizedString("SequenceQuizSoloViewController.rules", languageCode);
        }
        configureIntroduction(sequence, title, description, false);
    }

    /**
     * Challenge runs a countdown. The default caption fills placeholders from the sequence: for
     * example, a success threshold of 5 and a duration of 60 put "5" for QUESTIONS_NUMBER and "60"
     * for SECONDS. A non-empty sequence introduction replaces the whole caption, placeholders
     * included.
     */
    public void configureWithChallenge(SequenceChallenge sequence) {
        String languageCode = sequence.getTraining().getCurrentLanguageCode();

        String title = LocalizationManager.localizedString("SequenceChallengeViewController.title", languageCode);

        HashMap<String, String> values = new HashMap<>();
        values.put("QUESTIONS_NUMBER", String.valueOf(sequence.getSuccessThreshold()));
        values.put("SECONDS", String.valueOf(sequence.getDuration()));

        String description = LocalizationManager.localizedStringWithPlaceholders("SequenceChallengeViewController.caption", values, languageCode);

        if (!TextUtils.isEmpty(sequence.getSequenceIntroductionTitle())) {
            title = sequence.getSequenceIntroductionTitle();
        }
        if (!TextUtils.isEmpty(sequence.getSequenceIntroduction())) {
            description = sequence.getSequenceIntroduction();
        }
        configureIntroduction(sequence, title, description, true);
    }

    /**
     * Profiling runs no countdown, and it falls back to localized title and caption strings only
     * when the sequence gives none.
     */
    public void configureWithProfiling(SequenceProfiling sequence) {
        String languageCode = sequence.getTraining().getCurrentLanguageCode();

        String title = sequence.getSequenceIntroductionTitle();
        String description = sequence.getSequenceIntroduction();

        if (TextUtils.isEmpty(title)) {
            title = LocalizationManager.localizedString("SequenceProfilingViewController.title", languageCode);
        }
        if (TextUtils.isEmpty(description)) {
            description = LocalizationManager.localizedString("SequenceProfilingViewController.caption", languageCode);
        }
        configureIntroduction(sequence, title, description, false);
    }

    /**
     * Skill assessment follows the same pattern as profiling, with no countdown.
     */
    public void configureWithSkillAssessment(SequenceSkillAssessment sequence) {
        String languageCode = sequence.getTraining().getCurrentLanguageCode();

        String title = sequence.getSequenceIntroductionTitle();
        String description = sequence.getSequenceIntroduction();

        if (TextUtils.isEmpty(title)) {
            title = LocalizationManager.localizedString("SequenceSkillAssessmentViewController.title", languageCode);
        }
        if (TextUtils.isEmpty(description)) {
            description = LocalizationManager.localizedString("SequenceSkillAssessmentViewController.caption", languageCode);
        }
        configureIntroduction(sequence, title, description, false);
    }

    /**
     * The training game starts from localized defaults, which the sequence's own text overrides;
     * it has no countdown.
     */
    public void configureWithTrainingGame(SequenceTrainingGame sequence) {
        String languageCode = sequence.getTraining().getCurrentLanguageCode();

        String title = LocalizationManager.localizedString("SequenceTrainingGameViewController.title", languageCode);
        String description = LocalizationManager.localizedString("SequenceTrainingGameViewController.caption", languageCode);

        if (!TextUtils.isEmpty(sequence.getSequenceIntroductionTitle())) {
            title = sequence.getSequenceIntroductionTitle();
        }
        if (!TextUtils.isEmpty(sequence.getSequenceIntroduction())) {
            description = sequence.getSequenceIntroduction();
        }
        configureIntroduction(sequence, title, description, false);
    }

    /**
     * Gap fill builds its caption from the same two placeholders as the challenge, and it also
     * runs a countdown.
     */
    public void configureWithGapFill(SequenceGapFill sequence) {
        String languageCode = sequence.getTraining().getCurrentLanguageCode();

        String title = LocalizationManager.localizedString("SequenceGapFillViewController.title", languageCode);

        HashMap<String, String> replacements = new HashMap<>();
        replacements.put("QUESTIONS_NUMBER", String.valueOf(sequence.getSuccessThreshold()));

        replacements.put("SECONDS", String.valueOf(sequence.getDuration()));

        String description = LocalizationManager.localizedStringWithPlaceholders("SequenceGapFillViewController.caption", replacements, languageCode);

        if (!TextUtils.isEmpty(sequence.getSequenceIntroductionTitle())) {
            title = sequence.getSequenceIntroductionTitle();
        }
        if (!TextUtils.isEmpty(sequence.getSequenceIntroduction())) {
            description = sequence.getSequenceIntroduction();
        }
        configureIntroduction(sequence, title, description, true);
    }

    /**
     * The words picker runs no countdown.
     */
    public void configureWithWordsPicker(SequenceWordsPicker sequence) {
        String languageCode = sequence.getTraining().getCurrentLanguageCode();

        String title = LocalizationManager.localizedString("SequenceWordsPickerViewController.title", languageCode);
        String description = LocalizationManager.localizedString("SequenceWordsPickerViewController.rules", languageCode);

        if (!TextUtils.isEmpty(sequence.getSequenceIntroductionTitle())) {
            title = sequence.getSequenceIntroductionTitle();
        }
        if (!TextUtils.isEmpty(sequence.getSequenceIntroduction())) {
            description = sequence.getSequenceIntroduction();
        }
        configureIntroduction(sequence, title, description, false);
    }

    /**
     * The words pool runs a countdown before the listener is called.
     */
    public void configureWithWordsPool(SequenceWordsPool sequence) {
        String languageCode = sequence.getTraining().getCurrentLanguageCode();

        String title = LocalizationManager.localizedString("SequenceWordsPoolViewController.title", languageCode);
        String description = LocalizationManager.localizedString("SequenceWordsPoolViewController.rules", languageCode);

        if (!TextUtils.isEmpty(sequence.getSequenceIntroductionTitle())) {
            title = sequence.getSequenceIntroductionTitle();
        }
        if (!TextUtils.isEmpty(sequence.getSequenceIntroduction())) {
            description = sequence.getSequenceIntroduction();
        }
        configureIntroduction(sequence, title, description, true);
    }

    /**
     * The sushi game runs a countdown before the listener is called.
     */
    public void configureWithSushiGame(SequenceSushiGame sequence) {
        String languageCode = sequence.getTraining().getCurrentLanguageCode();

        String title = LocalizationManager.localizedString("SequenceSushiGameViewController.title", languageCode);
        String description = LocalizationManager.localizedString("SequenceSushiGameViewController.rules", languageCode);

        if (!TextUtils.isEmpty(sequence.getSequenceIntroductionTitle())) {
            title = sequence.getSequenceIntroductionTitle();
        }
        if (!TextUtils.isEmpty(sequence.getSequenceIntroduction())) {
            description = sequence.getSequenceIntroduction();
        }
        configureIntroduction(sequence, title, description, true);
    }

    /**
     * The survey uses its own introduction title and caption keys and runs no countdown.
     */
    public void configureWithSurvey(SequenceSurvey sequence) {
        String languageCode = sequence.getTraining().getCurrentLanguageCode();

        String title = LocalizationManager.localizedString("SequenceSurveyViewController.introduction.title", languageCode);
        String description = LocalizationManager.localizedString("SequenceSurveyViewController.introduction.caption", languageCode);

        if (!TextUtils.isEmpty(sequence.getSequenceIntroductionTitle())) {
            title = sequence.getSequenceIntroductionTitle();
        }
        if (!TextUtils.isEmpty(sequence.getSequenceIntroduction())) {
            description = sequence.getSequenceIntroduction();
        }
        configureIntroduction(sequence, title, description, false);
    }

    /**
     * Both paths out of startSequence end here, and nothing happens if no listener is set.
     */
    private void startChallenge() {
        if (listener != null) {
            listener.sequenceIntroductionCompleted(this);
        }
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    //region Interactions
    @OnClick(R.id.start_button)
    protected void startSequence() {
        // With a countdown, the intro layout is hidden and the countdown is shown; the listener is
        // called later from onCountdownOver. A StartCountdownEvent is posted on the default
        // EventBus for any subscribers.
        if (hasCountdown) {
            introSupportLayout.setVisibility(INVISIBLE);
            countdownView.setVisibility(VISIBLE);
            countdownView.startCountdown();
            EventBus.getDefault().post(new StartCountdownEvent());
        } else {
            startChallenge();
        }
    }
    //endregion
}
