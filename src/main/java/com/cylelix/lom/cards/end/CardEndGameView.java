/*
 * Base for end screens that grade a score. Subclasses call configureEndFragment with a threshold,
 * a question count and a score; it stores them and runs configure, which fills the title and a
 * perfect, success or failure description and plays the matching sound. bind only stores the
 * sequence and applies styles, so the texts appear only once configureEndFragment has run. The
 * title and message texts come from overridable methods that default to localized strings.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public abstract class CardEndGameView extends CardEndView {

    @BindView(R.id.title_text_view) protected TextView titleTextView;
    @BindView(R.id.coaching_title_text_view) protected TextView coachingTitleTextView;
    @BindView(R.id.description_text_view) protected TextView descriptionTextView;

    @BindView(R.id.back_button) protected Button backButton;

    /**
     * Read only by subclasses; null means no single sequence is named.
     */
    protected Sequence leastSucceededSequence;
    protected int successThreshold;
    protected int questionsCount;
    protected int userScore;

    public CardEndGameView(Context context) {
        super(context);
    }

    public CardEndGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);
        styleManager.configureTextView(titleTextView, "sequence.challenge.end.title.text", "title");
        styleManager.configureTextView(coachingTitleTextView, "sequence.challenge.end.coachingName.text", "title");
        styleManager.configureButton(backButton, "sequence.challenge.end.button");
    }

    @Override
    public void bind(Sequence sequence) {
        this.sequence = sequence;
        // A style manager specific to this sequence replaces whatever the view held before the
        // styles are applied.
        this.styleManager = StyleManager.styleManagerForSequence(this.sequence);
        configureStyle(this.styleManager);
    }

    @Override
    protected void configure() {
        super.configure();
        coachingTitleTextView.setText(sequence.getTitle());
        refreshCompletionMessage();
    }

    protected void refreshCompletionMessage(){
        backButton.setText(LocalizationManager.localizedString("globals.continue", trainingLanguage));
        // configure has just set this too; repeating it here keeps a direct call to this method
        // complete.
        coachingTitleTextView.setText(sequence.getTitle());
        TextViewExtensionsKt.styleWithParser(titleTextView, endTitle(), "sequence.challenge.end.title.text", styleManager, "title");
        String descriptionMessage;
        // The sound and the text follow the same outcome, so the sound plays on every refresh.
        if (challengeSucceeded()) {
            SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.ChallengeCompleted);
            // Perfect needs every question right. With a threshold of 7 and 10 questions, a score
            // of 10 is perfect, 8 is a success and 6 fails.
            descriptionMessage = userScore == questionsCount ? perfectMessage() : successMessage();
        }
        else {
            SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.GameOver);
            descriptionMessage = failureMessage();
        }
        TextViewExtensionsKt.styleWithParser(descriptionTextView, descriptionMessage, "sequence.challenge.end.result.text", styleManager);
    }

    /**
     * The fields must be set before configure, because the message refresh reads them.
     */
    protected void configureEndFragment(int successThreshold, int questionCount, int userScore) {
        this.successThreshold = successThreshold;
        this.userScore = userScore;
        this.questionsCount = questionCount;

        configure();
    }

    private boolean challengeSucceeded() {
        // Reaching the threshold exactly counts as success.
        return userScore >= successThreshold;
    }

    /**
     * Subclasses override this and the message methods below to supply their own texts; each
     * default looks up a localized string in trainingLanguage.
     */
    protected String endTitle() {
        return LocalizationManager.localizedString("globals.challenge.title", trainingLanguage);
    }

    protected String perfectMessage() {
        return LocalizationManager.localizedString("globals.challenge.perfect.message", trainingLanguage);
    }

    protected String successMessage() {
        return LocalizationManager.localizedString("globals.challenge.success.message", trainingLanguage);
    }

    protected String failureMessage() {
        return LocalizationManager.localizedString("globals.challenge.failure.message", trainingLanguage);
    }

    @Override
    protected void back() {
        // Leaves the screen through the shared navigation helper instead of the inherited back
        // behavior.
        NavigationUtils.INSTANCE.goBack();
    }

    @OnClick(R.id.back_button)
    public void backButtonClick() {
        back();
    }
}
