/*
 * Builds the result screen of a solo quiz from the QuizManager that the quiz handed over. It fills
 * the title and coaching line, picks the score caption by plural form, and shows the correction
 * button only when correction is enabled and at least one question was answered. The back button
 * and the onBackAction set in onCreate both run sendSessionAndGoBack, which records a session from
 * the QuizManager, uploads it or syncs the live session, and returns to the stored back stack
 * entry. Opening the correction passes the same QuizManager on by reference.
 */
package com.cylelix.lom.sequences.quiz.result;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.SessionDataManager;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.quizManager.QuizManager;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.sequences.end.SequenceEndFragment;
import com.cylelix.lom.sequences.quiz.correction.QuizCorrectionFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * End screen of a solo quiz. It shows the score and an optional correction button, and it records
 * the session when the user leaves. configureWithQuizManager must be called before the view is
 * created, because onViewCreated reads quizManager; a screen recreated by the system without it
 * goes back.
 */
public class QuizSoloResultFragment extends SequenceEndFragment {

    private QuizManager quizManager;
    /**
     * Argument key under which newInstance stores the back stack code that both the back path and
     * a recreated view return to.
     */
    protected static final String ARG_BACKSTACK_CODE = "arg_backstack_code";

    @BindView(R.id.title_text_view) protected TextView titleTextView;
    @BindView(R.id.coaching_title_text_view) protected TextView coachingTitleTextView;
    @BindView(R.id.description_text_view) protected TextView descriptionTextView;
    @BindView(R.id.correction_button) protected Button correctionButton;
    @BindView(R.id.back_button) protected Button backButton;

    /**
     * Read from the arguments in onCreate; it is null when newInstance was given a null code.
     */
    private String backstackCodeToGoBackTo;

    // Life Cycle
    // ----------------------------------------------------------------------------------------------------

    public static QuizSoloResultFragment newInstance(SequenceQuiz sequence, String backstackCode) {
        QuizSoloResultFragment fragment = new QuizSoloResultFragment();

        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putString(ARG_BACKSTACK_CODE, backstackCode);

        // With a null sequence only the back stack code goes into the arguments, and the sequence
        // keys are left out.
        if(sequence != null) {
            fragmentArguments.putString("arg_sequence_uid", sequence.getUid());
            fragmentArguments.putString("arg_training_uid", sequence.getTraining().getUid());
        }

        fragment.setArguments(fragmentArguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This relies on the fragment having been built by newInstance; without arguments
        // getArguments() returns null and this line throws.
        this.backstackCodeToGoBackTo = getArguments().getString(ARG_BACKSTACK_CODE);
        // Routes the inherited back action through the same path as the back button, so the
        // session is recorded either way.
        this.onBackAction = new Runnable() {
            @Override
            public void run() {
                sendSessionAndGoBack();
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated by the system: the quiz manager the quiz screen handed over is gone, so the
        // screen goes back where its back button leads (the answers, gone with it, are not recorded).
        if (quizManager == null) {
            // With flags 0 the named entry stays and everything above it is popped; a null code
            // pops only the top entry.
            getParentFragmentManager().popBackStack(backstackCodeToGoBackTo, 0);
            return;
        }

        // refreshCompletionMessage, called below, replaces this text with the solo title.
        titleTextView.setText(LocalizationManager.localizedString("globals.challenge.title",trainingLanguage));
        // The coaching line shows the coaching's title only when a coaching exists. Otherwise it is
        // cleared, so no text from the layout remains.
        if (sequence.getCoaching() != null) {
            coachingTitleTextView.setText(sequence.getCoaching().getTitle());
        }
        else {
            coachingTitleTextView.setText("");
        }

        backButton.setText(LocalizationManager.localizedString("globals.continue", trainingLanguage));
        correctionButton.setText(LocalizationManager.localizedString("SequenceQuizEndViewController.showCorrection.button",trainingLanguage));

        refreshCompletionMessage();
        // GONE rather than INVISIBLE, so a hidden button takes no room in the layout.
        correctionButton.setVisibility(willShowCorrection() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_quiz_result;
    }

    @Override
    protected void configureStyle() {
        super.configureStyle();
        style.configureTextView(titleTextView, "sequence.intro.title.text", "bigTitle");
        style.configureTextView(coachingTitleTextView, "sequence.challenge.end.coachingName.text", "title");
        style.configureButton(backButton, "sequence.quizGame.intro.button");
        style.configureButton(correctionButton, "sequence.quizGame.intro.button");
    }

    // UI
    // ----------------------------------------------------------------------------------------------------

    private void refreshCompletionMessage(){
        // The score selects the key suffix: 0 gives zero.caption, 1 gives one.caption, and any
        // other value, such as 4 or a negative one, gives many.caption.
        int computedScore = quizManager.getComputedUserScore();
        String message = "SequenceQuizChallengeDuelCreationEndViewController.result.";
        if (computedScore == 0) {
            message += "zero.caption";
        }
        else if (computedScore == 1) {
            message += "one.caption";
        } else {
            message += "many.caption";
        }

        Map<String, String> bindings = new HashMap<>();
        // Fills the POINTS placeholder with the score as text, so a score of 4 puts "4" into the
        // caption.
        bindings.put("POINTS", String.valueOf(quizManager.getComputedUserScore()));

        String messageStyle = LocalizationManager.localizedStringWithPlaceholders(message, bindings, trainingLanguage);

        // Both texts are run through the style parser with their style keys, so markup in the
        // localized strings is styled and not shown raw.
        TextViewExtensionsKt.styleWithParser(titleTextView, LocalizationManager.localizedString("SequenceQuizChallengeDuelCreationEndViewController.solo.title", trainingLanguage), "sequence.intro.title.text", style);
        TextViewExtensionsKt.styleWithParser(descriptionTextView, messageStyle,"sequence.end.text", style);
    }

    // Getters / Setters
    // ----------------------------------------------------------------------------------------------------

    public void configureWithQuizManager(QuizManager quizManager) {
        this.quizManager = quizManager;
    }

    private boolean willShowCorrection() {
        // A quiz left with no answered questions shows no correction button, even when the quiz
        // allows correction.
        return (sequenceQuiz().isCorrectionEnabled() &&
                !quizManager.getAnsweredQuestions().isEmpty());
    }

    private SequenceQuiz sequenceQuiz() {
        // Throws ClassCastException if the inherited sequence is not a SequenceQuiz.
        return (SequenceQuiz) sequence;
    }

    // User Interactions
    // ----------------------------------------------------------------------------------------------------

    private void sendSessionAndGoBack()
    {
        // The duration is divided by 1000 as a double, so 90500 becomes 90.5.
        ActivitiesTracker.INSTANCE.insertActivity(null,
                sequenceQuiz(),
                quizManager.getStartDate(),
                quizManager.getTotalQuizDuration() / 1000d,
                !sequenceQuiz().isLiveEnabled(), /*Only if not in Live*/
                new ActivitiesTracker.SessionBlock() {
                    @Override
                    public void configureSession(Session session) {
                        quizManager.configureSession(session);
                        // Only a session outside live mode is flagged for upload.
                        if (!sequence.isLiveEnabled()) {
                            session.setCanBeUploaded(true);
                        }
                    }
                });

        // Live sessions are synced through LiveSessionUtils, and others are sent with the general
        // upload, so each session goes through exactly one of the two.
        if (sequence.isLiveEnabled()) {
            LiveSessionUtils.syncLiveSession(getContext());
        } else {
            SessionDataManager.sharedInstance().uploadData();
        }

        // Navigates only after the session has been inserted and the sync or upload has been
        // started.
        NavigationUtils.INSTANCE.goBack(backstackCodeToGoBackTo);
    }

    @OnClick(R.id.correction_button)
    public void onCorrectionClick() {
        SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.Button);

        QuizCorrectionFragment correctionFragment = QuizCorrectionFragment.newInstance((SequenceQuiz) sequence);
        // Hands over the same QuizManager so the correction screen reads the answers given in this
        // quiz.
        correctionFragment.configureWithQuizManager(quizManager);
        // Navigation goes through the default EventBus as a push event, not through this
        // fragment's manager.
        NavigationEvent navigationEvent = NavigationEvent.Companion.pushNavigationEvent(correctionFragment);
        EventBus.getDefault().post(navigationEvent);
    }

    @OnClick(R.id.back_button)
    public void onBackClick() {
        sendSessionAndGoBack();
    }


}
