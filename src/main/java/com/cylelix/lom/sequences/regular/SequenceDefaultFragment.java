/*
 * Shows a regular sequence's cards in a ViewPager with a progress bar and an end card, and records
 * the visit as a tracked activity. onCreate starts tracking under trackingID, onResume and onPause
 * resume and pause it, and onDestroy stops it, filling the session with progress, points and the
 * collected answers. Each card shown is marked as displayed and stored as the sequence's last
 * displayed card, and the view opens on that card. Between onStart and onStop the fragment listens
 * on the EventBus for answers to this sequence's questions and for media events, and passes them
 * to the tracker.
 */
package com.cylelix.lom.sequences.regular;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndDefaultView;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.cards.question.CardQuestionView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.ViewPagerPageEvent;
import com.cylelix.lom.events.activities.ActivitiesTrackerAudioEvent;
import com.cylelix.lom.events.activities.ActivitiesTrackerImageEvent;
import com.cylelix.lom.events.activities.ActivitiesTrackerVideoEvent;
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressFragment;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SequenceDefaultFragment extends SequenceScrollProgressFragment {

    /**
     * One map per answer to one of this sequence's questions, in the order given, saved under
     * "answers" when onDestroy closes the session.
     */
    private List<Map<String, Object>> userAnswersTrackingData;
    /**
     * Taken before the user reads anything, so sessionPoints can tell a first completion from a
     * repeated one.
     */
    private boolean sequenceAlreadyCompletedOnStartup;

    // Life Cycle
    // ----------------------------------------------------------------------------------------------------

    public static SequenceDefaultFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    public static SequenceDefaultFragment newInstance(Sequence sequence, Bundle options) {
        SequenceDefaultFragment fragment = new SequenceDefaultFragment();

        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putString("arg_sequence_uid", sequence.getUid());
        fragmentArguments.putString("arg_training_uid", sequence.getTraining().getUid());
        // The options bundle is stored only when given, so the "arg_options" key is absent
        // otherwise.
        if (options != null) {
            fragmentArguments.putBundle("arg_options", options);
        }
        fragment.setArguments(fragmentArguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before tracking starts, so the value reflects the state before this visit.
        sequenceAlreadyCompletedOnStartup = sequence.isCompleted();
        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequence);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i1) {}
            @Override public void onPageSelected(int position) {
                // Only positions below getCardsCount are cards; a later page, such as the end
                // card, is not passed to cardIsDiplayed, which indexes into the card list.
                if (position < sequence.getCardsCount()) {
                    cardIsDiplayed(position);
                }
            }
            @Override public void onPageScrollStateChanged(int i) {}
        });
        scrollProgressView.setHasEndCard(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**
         *  Set last displayed card on load, falling back to the first card
         */
        int indexPosition = 0;
        Card lastDisplayedCard = sequence.getLastDisplayedCard();
        if (lastDisplayedCard != null)
        {
            boolean found = false;
            for (Card card : sequence.getCards())
            {
                // Cards are matched by uid ignoring case; for cards A, B, C with B last shown, the
                // loop stops with index 1.
                if (card.getUid().equalsIgnoreCase(lastDisplayedCard.getUid()))
                {
                    found = true;
                    break;
                }
                indexPosition++;
            }
            // If the last shown card is no longer in the list, the loop ends at the list size,
            // which is not a valid start, so it falls back to 0.
            if (!found)
            {
                indexPosition = 0;
            }
        }

        // setCurrentItem reports no page selection when the pager is already on that index, for
        // example 0, so the start card is marked here directly.
        cardIsDiplayed(indexPosition);
        viewPager.setCurrentItem(indexPosition, false);
        scrollProgressView.setPosition(indexPosition);

        //Force send the ViewPagerPageEvent after a delay
        final int indexPositionClone = indexPosition;
        // Posted 500 ms later through the pager so that subscribers get the start index even when
        // no page change was reported.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ViewPagerPageEvent(indexPositionClone));
            }
        }, 500);

        // Created on the first view creation and kept while the fragment lives. Answer events only
        // arrive after onStart registers the bus, which comes later, so the list already exists when they do.
        if (userAnswersTrackingData == null) {
            userAnswersTrackingData = new ArrayList<>();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so answers and media events that arrive while stopped are
        // not tracked.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivitiesTracker.INSTANCE.resumeTracking(trackingID);
    }

    @Override
    public void onPause() {
        // Tracking is paused before the superclass runs onPause, mirroring onResume, which resumes
        // it after the superclass.
        ActivitiesTracker.INSTANCE.pauseTracking(trackingID);
        super.onPause();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        ActivitiesTracker.SessionBlock sessionBlock = new ActivitiesTracker.SessionBlock() {
            @Override
            public void configureSession(Session session) {
                // The cast applies before the division, so 3 of 4 viewed cards give 75.0 and not
                // 0.
                session.setProgress((double) sequence.getViewedCardsCount() / sequence.getCardsCount() * 100);
                session.setPoints(sessionPoints());
                ArchivableMap data = new ArchivableMap();
                data.put("answers", userAnswersTrackingData);
                session.setData(data);
            }
        };
        // The block fills in the session here, when tracking stops, using the answer list
        // collected while the fragment was started.
        ActivitiesTracker.INSTANCE.stopTracking(trackingID, true, sessionBlock);
        super.onDestroy();
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceStandard";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_default;
    }

    @Override
    protected void configureStyle() {
    }

    // Data
    // ----------------------------------------------------------------------------------------------------

    @SuppressWarnings("WeakerAccess")
    private void cardIsDiplayed(int index) {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        // Both changes happen inside one write transaction, which Realm requires for changes to
        // managed objects.
        realm.beginTransaction();
        Card card = sequence.getCards().get(index);
        card.markAsDisplayed();
        sequence.setLastDisplayedCard(card);
        realm.commitTransaction();
    }


    // User Interactions
    // ----------------------------------------------------------------------------------------------------

    @Override
    protected CardEndView generateEndCard() {
        return new CardEndDefaultView(getContext());
    }

    @SuppressWarnings("WeakerAccess")
    private int sessionPoints() {
        double points = 0;
        // An uncompleted sequence earns 0; one completed during this visit earns the first-time
        // points, and one completed before it earns the repeat points.
        if (sequence.isCompleted()) {
            if (sequenceAlreadyCompletedOnStartup) {
                points = ValuesUtils.doubleFromObject(ConfigurationManager.get().getScore().getSequence().getCompletedPoints());
            }
            else {
                points = ValuesUtils.doubleFromObject(ConfigurationManager.get().getScore().getSequence().getCompletedFirstTimePoints());
            }
        }
        // Floored before the int cast, so a configured 12.7 gives 12.
        return (int) Math.floor(points);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardQuestionView.UserDidAnswerEvent event) {
        // The bus is global, so answers to cards of other sequences are ignored.
        if (!event.card.getSequence().getUid().equals(sequence.getUid())) return;
        Map<String, Object> answer = new HashMap<>();
        answer.put("question", event.card.getUid());
        // Only the question uid and whether the answer was right are kept; the answer value itself
        // is stored as null.
        answer.put("answer", null);
        answer.put("right", event.userAnswer.isRight());
        userAnswersTrackingData.add(answer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivitiesTrackerImageEvent event) {
        // Media events are passed to the tracker under this fragment's trackingID, together with
        // their block and card.
        ActivitiesTracker.INSTANCE.addImageDisplayedFromCard(trackingID, event.getBlock(), event.getCard());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivitiesTrackerVideoEvent event) {
        ActivitiesTracker.INSTANCE.addVideoPlayedFromCard(trackingID, event.getBlock(), event.getCard());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivitiesTrackerAudioEvent event) {
        ActivitiesTracker.INSTANCE.addAudioPlayedFromCard(trackingID, event.getBlock(), event.getCard());
    }
}
