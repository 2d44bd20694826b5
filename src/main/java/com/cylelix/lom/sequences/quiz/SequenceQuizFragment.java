/*
 * Plays a quiz. When the introduction completes, it creates a quiz manager chosen by the options,
 * then shows each current question as a fresh card and forwards each answer to the manager until
 * the manager reports the end. The manager holds the quiz state and calls back into this fragment,
 * while answers arrive through EventBus only between onStart and onStop. When the quiz ends, a
 * result fragment matching the manager kind is configured with that manager and shown; a duel
 * creation is also recorded and uploaded first. onDestroy stops any manager that was created, and
 * for a duel also its opponent timer.
 */
package com.cylelix.lom.sequences.quiz;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.question.CardQuestionView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.SessionDataManager;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.quizManager.QuizManager;
import com.cylelix.lom.data.quizManager.QuizManagerDuel;
import com.cylelix.lom.data.quizManager.QuizManagerDuelCreation;
import com.cylelix.lom.data.quizManager.listeners.QuizManagerDuelListener;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.quiz.result.QuizDuelResultFragment;
import com.cylelix.lom.sequences.quiz.result.QuizResultFragment;
import com.cylelix.lom.sequences.quiz.result.QuizSoloResultFragment;
import com.cylelix.lom.utils.BackstackCode;
import com.cylelix.lom.utils.NavigationUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quiz game: after the introduction, the questions come one at a time until the quiz manager ends
 * the quiz, then the result screen follows. Played alone, against a recorded duel (option
 * OPTION_DUEL, the duel's JSON) or to challenge an opponent (OPTION_OPPONENT, the opponent's
 * JSON); OPTION_BACKSTACK_CODE names the screen to return to, the training by default.
 */
public class SequenceQuizFragment extends AbstractQuizFragment implements SequenceIntroView.Listener, QuizManagerDuelListener {

    public static final String OPTION_DUEL = "quizDuel";
    public static final String OPTION_OPPONENT = "quizOpponent";
    public static final String OPTION_BACKSTACK_CODE = "quizBackstackCode";

    private FrameLayout cardSupportFrameLayout;
    private QuizManager quizManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without options, or without this key, leaving the quiz goes back to the training detail
        // entry.
        backstackCodeToGoBackTo = options != null && options.containsKey(OPTION_BACKSTACK_CODE)
                ? options.getString(OPTION_BACKSTACK_CODE) : BackstackCode.TRAINING_DETAIL;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardSupportFrameLayout = view.findViewById(R.id.card_support_layout);
        // Only before the quiz starts: if the view is recreated while a manager exists, the
        // introduction is not shown again.
        if (quizManager == null) {
            sequenceIntroView.configureWithQuiz(sequenceQuiz());
            sequenceIntroView.setListener(this);
            cardSupportFrameLayout.addView(sequenceIntroView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only from onStart to onStop, so answers posted while the fragment is stopped
        // do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // stopChallenge runs on any manager that was created, whether it finished or not; a duel
        // also has its opponent timer stopped.
        if (quizManager != null) {
            quizManager.stopChallenge();
            if (quizManager instanceof QuizManagerDuel) {
                ((QuizManagerDuel) quizManager).stopOpponentTimer();
            }
        }
        super.onDestroy();
    }

    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView view) {
        cardSupportFrameLayout.removeView(view);
        long now = new Date().getTime();
        // The number of sessions so far is passed as the session index: for example, 2 earlier
        // sessions give index 2.
        int sessionIndex = sequence.getSessionsCount();
        try {
            // A duel option takes precedence over an opponent option when both are present; with
            // neither, the quiz is played alone.
            if (options != null && options.containsKey(OPTION_DUEL)) {
                quizManager = new QuizManagerDuel(new JSONObject(options.getString(OPTION_DUEL)), sequenceQuiz(), sessionIndex, now, this);
            } else if (options != null && options.containsKey(OPTION_OPPONENT)) {
                quizManager = new QuizManagerDuelCreation(sequenceQuiz(), sessionIndex, now, new JSONObject(options.getString(OPTION_OPPONENT)), this);
            } else {
                quizManager = new QuizManager(sequenceQuiz(), sessionIndex, now, this);
            }
        } catch (JSONException e) {
            // A malformed JSON option fails the whole start instead of falling back to a solo
            // quiz.
            throw new IllegalArgumentException("Malformed duel option", e);
        }
        // The manager is started before the first question is read from it.
        quizManager.startChallenge();
        showCurrentQuestion();
    }

    private void showCurrentQuestion() {
        // A new card view per question replaces whatever the support layout held.
        CardQuestionView questionView = new CardQuestionView(getContext());
        questionView.bind(quizManager.cardForQuestion(quizManager.getCurrentQuestion()));
        cardSupportFrameLayout.removeAllViews();
        cardSupportFrameLayout.addView(questionView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardQuestionView.UserDidAnswerEvent event) {
        if (quizManager == null) return;
        SequenceQuizQuestion question = quizManager.getCurrentQuestion();
        // Answers to any card other than the current question, such as a late event from a
        // replaced view, are ignored.
        if (question == null || !event.card.getUid().equals(question.getUid())) return;
        // The manager decides whether the answer moves the quiz on; a change of current question
        // is what brings up the next card.
        quizManager.answerQuestion(event.userAnswer);
        // The question stays current once the quiz is over.
        if (quizManager.getCurrentQuestion() != question) {
            showCurrentQuestion();
        }
    }

    @Override
    public void quizManagerDidFinishChallenge(QuizManager quizManager) {
        Fragment resultFragment;
        // The specific manager kinds are tested first; only a manager that is neither of them
        // falls through to the solo result.
        if (quizManager instanceof QuizManagerDuel) {
            ((QuizManagerDuel) quizManager).stopOpponentTimer();
            QuizDuelResultFragment duelResultFragment = QuizDuelResultFragment.newInstance(sequenceQuiz(), backstackCodeToGoBackTo);
            duelResultFragment.configureWithQuizManager((QuizManagerDuel) quizManager);
            resultFragment = duelResultFragment;
        } else if (quizManager instanceof QuizManagerDuelCreation) {
            // Recorded before the result screen is shown.
            recordDuelCreation((QuizManagerDuelCreation) quizManager);
            QuizResultFragment duelCreationResultFragment = QuizResultFragment.newInstance(sequenceQuiz(), backstackCodeToGoBackTo);
            duelCreationResultFragment.configureWithQuizManager((QuizManagerDuelCreation) quizManager);
            resultFragment = duelCreationResultFragment;
        } else {
            QuizSoloResultFragment soloResultFragment = QuizSoloResultFragment.newInstance(sequenceQuiz(), backstackCodeToGoBackTo);
            soloResultFragment.configureWithQuizManager(quizManager);
            resultFragment = soloResultFragment;
        }
        NavigationUtils.INSTANCE.showFragment(resultFragment);
    }

    /**
     * The challenge reaches the opponent through its session: it is recorded and uploaded here,
     * since its result screen records nothing.
     */
    private void recordDuelCreation(final QuizManagerDuelCreation duelCreation) {
        // The session starts at the manager's start date and lasts its total duration divided by
        // 1000, so 45500 becomes 45.5. The block copies the manager's data into the session and
        // marks it uploadable.
        ActivitiesTracker.INSTANCE.insertActivity(null, sequenceQuiz(), duelCreation.getStartDate(), duelCreation.getTotalQuizDuration() / 1000d, true, new ActivitiesTracker.SessionBlock() {
            @Override
            public void configureSession(Session session) {
                duelCreation.configureSession(session);
                session.setCanBeUploaded(true);
            }
        });
        // The upload is requested right away, after the session is inserted.
        SessionDataManager.sharedInstance().uploadData();
    }

    /**
     * Opponent answers change nothing on this screen.
     */
    @Override
    public void quizManagerOpponentDidChooseCorrectAnswer(QuizManager quizManager) {
    }

    @Override
    public void quizManagerOpponentDidChooseWrongAnswer(QuizManager quizManager) {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_quiz;
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceQuizGame";
    }
}
