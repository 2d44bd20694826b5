/*
 * Shows a quiz end screen with a title, the coaching title, a score caption and buttons to
 * continue or open the correction. It is built with newInstance() and receives its
 * QuizManagerDuelCreation through configureWithQuizManager(). onViewCreated() sets the texts,
 * refreshCompletionMessage() fills the caption, and willShowCorrection() decides whether the
 * correction button appears. Continuing, through the back button or the inherited onBackAction,
 * only navigates back to the stored backstack code; no session is sent from this screen.
 */
package com.cylelix.lom.sequences.quiz.result;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.quizManager.QuizManagerDuelCreation;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.sequences.end.SequenceEndFragment;
import com.cylelix.lom.sequences.quiz.correction.QuizCorrectionFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * End screen driven by a QuizManagerDuelCreation. configureWithQuizManager() must be called before
 * the view is created, since the score and correction checks read it; a screen recreated by the
 * system without it goes back.
 */
public class QuizResultFragment extends SequenceEndFragment {

    @BindView(R.id.title_text_view)
    protected TextView titleTextView;
    @BindView(R.id.coaching_title_text_view)
    protected TextView coachingTitleTextView;
    @BindView(R.id.description_text_view)
    protected TextView descriptionTextView;
    @BindView(R.id.back_button)
    protected Button backButton;
    @BindView(R.id.correction_button)
    protected Button correctionButton;
    /**
     * Shared key: newInstance() writes it and onCreate() reads it back.
     */
    protected static final String ARG_BACKSTACK_CODE = "arg_backstack_code";
    private String backstackCodeToGoBackTo;
    private QuizManagerDuelCreation quizManager;

    /**
     * The manager is not put into the Bundle; a null sequence stores only the backstack code.
     */
    public static QuizResultFragment newInstance(SequenceQuiz sequence, String backstackCode) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_BACKSTACK_CODE, backstackCode);
        if (sequence != null) {
            arguments.putString("arg_sequence_uid", sequence.getUid());
            arguments.putString("arg_training_uid", sequence.getTraining().getUid());
        }
        QuizResultFragment f = new QuizResultFragment();
        f.setArguments(arguments);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backstackCodeToGoBackTo = getArguments().getString(ARG_BACKSTACK_CODE);
        // Here the inherited onBackAction does the same as the back button: it only navigates
        // back.
        onBackAction = new Runnable() {
            @Override
            public void run() {
                NavigationUtils.INSTANCE.goBack(backstackCodeToGoBackTo);
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated by the system: the quiz manager the quiz screen handed over is gone, so the
        // screen goes back where its back button leads.
        if (quizManager == null) {
            getParentFragmentManager().popBackStack(backstackCodeToGoBackTo, 0);
            return;
        }

        titleTextView.setText(LocalizationManager.localizedString("SequenceQuizChallengeDuelCreationEndViewController.title", trainingLanguage));
        // A sequence without coaching gets an empty title rather than keeping the layout's text.
        if (sequence.getCoaching() != null) {
            coachingTitleTextView.setText(sequence.getCoaching().getTitle());
        } else {
            coachingTitleTextView.setText("");
        }

        backButton.setText(LocalizationManager.localizedString("globals.continue", trainingLanguage));
        correctionButton.setText(LocalizationManager.localizedString("SequenceQuizEndViewController.showCorrection.button", trainingLanguage));

        // refreshCompletionMessage() also sets titleTextView again through styleWithParser, so the
        // title ends up with the parsed, styled text rather than the plain text set above.
        refreshCompletionMessage();
        correctionButton.setVisibility(willShowCorrection() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void configureStyle() {
        super.configureStyle();
        style.configureTextView(titleTextView, "sequence.intro.title.text", "bigTitle");
        style.configureTextView(coachingTitleTextView, "sequence.challenge.end.coachingName.text", "title");
        // These buttons use the style overload without a label, since onViewCreated() sets their
        // texts.
        style.configureButton(backButton, "sequence.quizGame.intro.button");
        style.configureButton(correctionButton, "sequence.quizGame.intro.button");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_quiz_result;
    }

    /**
     * Score 0 picks the zero caption, 1 the one caption, any other value the many caption; e.g. a
     * score of 4 uses the many key with POINTS set to "4".
     */
    private void refreshCompletionMessage() {
        String key;
        switch (quizManager.getComputedUserScore()) {
            case 0:
                key = "SequenceQuizChallengeDuelCreationEndViewController.result.zero.caption";
                break;
            case 1:
                key = "SequenceQuizChallengeDuelCreationEndViewController.result.one.caption";
                break;
            default:
                key = "SequenceQuizChallengeDuelCreationEndViewController.result.many.caption";
        }

        Map<String, String> translationValues = new HashMap<>();
        translationValues.put("POINTS", String.valueOf(quizManager.getComputedUserScore()));
        String message = LocalizationManager.localizedStringWithPlaceholders(key, translationValues, trainingLanguage);

        String title = LocalizationManager.localizedString("SequenceQuizChallengeDuelCreationEndViewController.title", trainingLanguage);
        TextViewExtensionsKt.styleWithParser(titleTextView, title, "sequence.intro.title.text", style);

        TextViewExtensionsKt.styleWithParser(descriptionTextView, message, "sequence.end.text", style);

    }

    public void configureWithQuizManager(QuizManagerDuelCreation manager) {
        this.quizManager = manager;
    }

    private boolean willShowCorrection() {
        // sequence is cast to SequenceQuiz and quizManager is read without null checks, so this
        // must only run after the null check in onViewCreated().
        return ((SequenceQuiz) sequence).isCorrectionEnabled() && !quizManager.getAnsweredQuestions().isEmpty();
    }

    @OnClick(R.id.correction_button)
    public void onCorrectionClick() {
        SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.Button);
        QuizCorrectionFragment correctionFragment = QuizCorrectionFragment.newInstance((SequenceQuiz) sequence);
        correctionFragment.configureWithQuizManager(quizManager);
        // Navigation is requested by posting a NavigationEvent on the default EventBus; whichever
        // subscriber handles that event performs the push.
        EventBus.getDefault().post(NavigationEvent.Companion.pushNavigationEvent(correctionFragment));
    }

    @OnClick(R.id.back_button)
    public void onBackClick() {
        // Goes back without recording any activity, unlike the duel result screen.
        NavigationUtils.INSTANCE.goBack(backstackCodeToGoBackTo);
    }

}
