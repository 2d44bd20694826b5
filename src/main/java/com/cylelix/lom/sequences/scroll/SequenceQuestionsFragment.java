/*
 * Turns a paged card sequence into a scored run. The introduction covers locked pages, and when it
 * completes, the progress control appears and time tracking starts. Each answer event for this
 * sequence is recorded once per card, adds a point when right and moves to the next page. The
 * answer that brings the count up to the number of quiz cards completes the sequence: every card
 * is marked displayed, tracking stops with a session the subclass fills in, and the end card is
 * configured. Subclasses read questions, userAnswers and score while building the session and the
 * end card.
 */
package com.cylelix.lom.sequences.scroll;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.cylelix.lom.cards.question.CardQuestionView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardQuiz;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.realm.Realm;

/**
 * Scored sequence of questions: after the introduction, each answer moves to the next card; once
 * every question is answered the session is recorded and the end card shows the result. One point
 * per right answer.
 */
public abstract class SequenceQuestionsFragment extends SequenceScrollProgressFragment implements SequenceIntroView.Listener {

    /**
     * Filled in answering order, so index i of questions and index i of userAnswers belong
     * together.
     */
    protected final List<Card> questions = new ArrayList<>();
    protected final List<BlockInterface> userAnswers = new ArrayList<>();
    protected int score;
    /**
     * One map per answer, holding the question uid, the answer uid and whether the answer was
     * right; stored under answers in the session data.
     */
    private final List<Map<String, Object>> answersData = new ArrayList<>();

    protected abstract void configureIntroduction(SequenceIntroView sequenceIntroView);

    /**
     * Shows the result on the end card, once every question is answered.
     */
    protected abstract void configureEndCard();

    protected abstract void configureSession(Session session);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered from attach to detach, so answers are counted even while the fragment is
        // stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages move only through code, either by an answer or by the next button.
        disableUserScroll();
        hideProgressControl();
        configureIntroduction(sequenceIntroView);
        sequenceIntroView.setListener(this);
        if (sequenceIntroView.getParent() == null) {
            cardSupportFrameLayout.addView(sequenceIntroView);
        }
    }

    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView sequenceIntroView) {
        cardSupportFrameLayout.removeView(sequenceIntroView);
        showProgressControl();
        updateNextButtonVisibility(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNextButtonVisibility(position);
            }
        });
        // Tracking starts only once the introduction is done, so time spent on the introduction is
        // not counted.
        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequence);
    }

    /**
     * Questions move on once answered; other cards with the next button.
     */
    private void updateNextButtonVisibility(int position) {
        // Hidden on quiz cards and on the end card page, whose position equals the card count.
        scrollProgressView.showNextButton(position < sequence.getCardsCount() && !(sequence.getCards().get(position) instanceof CardQuiz));
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivitiesTracker.INSTANCE.resumeTracking(trackingID);
    }

    @Override
    public void onPause() {
        ActivitiesTracker.INSTANCE.pauseTracking(trackingID);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Nothing is left to cancel once the session is recorded.
        ActivitiesTracker.INSTANCE.cancelTracking(trackingID);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardQuestionView.UserDidAnswerEvent event) {
        // Events from the cards of other sequences are ignored.
        if (!event.card.getSequence().getUid().equals(sequence.getUid())) return;
        // One answer per card.
        for (Card question : questions) {
            if (question.getUid().equals(event.card.getUid())) return;
        }
        questions.add(event.card);
        userAnswers.add(event.userAnswer);
        if (event.userAnswer.isRight()) {
            score++;
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("question", event.card.getUid());
        answer.put("answer", event.userAnswer.getUid());
        answer.put("right", event.userAnswer.isRight());
        answersData.add(answer);

        // Completion fires once, since repeated answers return above: with 3 quiz cards among 5,
        // the third answer completes the sequence.
        if (questions.size() == questionsCount()) {
            sequenceCompleted();
        }
        // Runs after completion as well, moving one page on from the answered card.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    private int questionsCount() {
        int count = 0;
        for (Card card : sequence.getCards()) {
            if (card instanceof CardQuiz) count++;
        }
        return count;
    }

    private void sequenceCompleted() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        // All cards, not only the questions, are marked displayed in one transaction on the
        // default realm.
        realm.beginTransaction();
        for (Card card : sequence.getCards()) {
            card.markAsDisplayed();
        }
        realm.commitTransaction();

        // The second argument is true only for sequences without a live session; live sequences
        // are then synced through LiveSessionUtils.
        ActivitiesTracker.INSTANCE.stopTracking(trackingID, !sequence.isLiveEnabled(), new ActivitiesTracker.SessionBlock() {
            @Override
            public void configureSession(Session session) {
                SequenceQuestionsFragment.this.configureSession(session);
            }
        });
        if (sequence.isLiveEnabled()) {
            LiveSessionUtils.syncLiveSession(getContext());
        }
        // The end card is configured last, after the session is recorded and the score is final.
        configureEndCard();
    }

    /**
     * The session data every questions sequence records: its answers.
     */
    protected ArchivableMap answersSessionData() {
        // Subclasses add their own keys to the returned map, as the challenge adds perfect,
        // success and score.
        ArchivableMap data = new ArchivableMap<>();
        data.put("answers", answersData);
        return data;
    }
}
