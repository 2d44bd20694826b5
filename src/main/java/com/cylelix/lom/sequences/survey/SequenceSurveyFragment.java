/*
 * Runs a survey sequence as paged cards and collects answers keyed by page position. The next
 * button is shown only when the current card's answer rules are met. Activity tracking starts on
 * first creation and again when the intro closes. `initSurvey` resets the pager, the answers and
 * the intro view each time the view is built. Answers arrive as bus events while the fragment is
 * attached. Both the end card's completion event and back on the last page lead to
 * `uploadSessionOrShowConfirmation`. That marks every card as displayed, stops tracking with a
 * session holding the answers, and navigates back.
 */
package com.cylelix.lom.sequences.survey;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndSurveyView;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.cards.survey.CardSurveyView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardSurvey;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceSurvey;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SequenceSurveyFragment extends SequenceScrollProgressFragment implements SequenceIntroView.Listener {

    /**
     * One answer map per pager position; a second answer on the same position replaces the first.
     * It is created in `initSurvey`, so it is null until the view exists, and it is rebuilt empty
     * whenever the view is rebuilt.
     */
    private SparseArray<Map<String, Object>> surveyAnswers;

    public static SequenceSurveyFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    public static SequenceSurveyFragment newInstance(Sequence sequence, Bundle options) {
        Bundle arguments = new Bundle();
        arguments.putString("arg_sequence_uid", sequence.getUid());
        arguments.putString("arg_training_uid", sequence.getTraining().getUid());

        if (options != null) {
            arguments.putBundle("arg_options", options);
        }

        SequenceSurveyFragment fragment = new SequenceSurveyFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public SequenceSurveyFragment() {
        // On the adapter's last page, back saves the survey (after confirmation when needed)
        // instead of leaving directly.
        onBackAction = () -> {
            if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                uploadSessionOrShowConfirmation();
            } else {
                NavigationUtils.INSTANCE.goBack();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh creation rather than a restore, so tracking start and the
        // restart event fire once per fragment, not on rotation.
        if (savedInstanceState == null) {
            // track activity
            ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequence);
            // A survey already completed is being taken again, which is logged as a restart.
            if (sequenceSurvey().isCompleted()) {
                final Map<String, String> dic = CollectionUtils.orderedMapFromPairs(
                        "training", sequenceSurvey().getTraining().getUid(),
                        "sequence", sequenceSurvey().getUid());
                EventsTrackingManager.sharedInstance()
                        .trackEvent("SurveyRestarted", "Educational", dic, false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSurvey();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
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
        ActivitiesTracker.INSTANCE.cancelTracking(trackingID);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected CardEndView generateEndCard() {
        return new CardEndSurveyView(getContext());
    }

    @Override
    protected int getItemsCount() {
        return sequenceSurvey().getCardsCount();
    }

    @Override
    protected void configureStyle() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNextButtonVisibility();
                UIUtils.hideSoftKeyboard(viewPager);
            }
        });
        // Keeps up to 20 pages on each side of the current one alive, so nearby card views are not
        // recreated while paging.
        viewPager.setOffscreenPageLimit(20);

        if (getView() != null) {
            getView().setBackgroundColor(StyleManager.sharedInstance().colorForKey("sequence.survey.background"));
        }
    }

    private void initSurvey() {
        // Each rebuild of the view starts from page 0 with no progress and no answers; the adapter
        // is set last, after the intro view is in place.
        viewPager.setCurrentItem(0, false);
        disableUserScroll();
        scrollProgressView.resetProgress();
        scrollProgressView.setHasEndCard(true);
        surveyAnswers = new SparseArray<>();
        updateNextButtonVisibility();

        // Sequence Introduction
        sequenceIntroView.configureWithSurvey(sequenceSurvey());
        // The intro view is reused across view rebuilds, and Android's `addView` throws if the
        // child already has a parent.
        if (sequenceIntroView.getParent() == null) {
            cardSupportFrameLayout.addView(sequenceIntroView);
        }
        sequenceIntroView.setListener(this);
        hideProgressControl();
        viewPager.setAdapter(buildAdapter());
    }

    private SequenceSurvey sequenceSurvey() {
        return (SequenceSurvey) sequence;
    }

    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView sequenceIntroView) {
        if (cardSupportFrameLayout != null) {
            cardSupportFrameLayout.removeView(sequenceIntroView);
        }
        showProgressControl();
        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceSurvey());
    }

    private void updateNextButtonVisibility() {
        int position = viewPager.getCurrentItem();
        // Position equal to the card count is the page after the last card, which has no card to
        // look up. For example, with 5 cards, pages 0 to 4 are cards and page 5 returns here.
        if (position == sequence.getCardsCount()) {
            return;
        }
        Card currentCard = sequence.getCards().get(position);
        if (currentCard instanceof CardSurvey) {
            // Survey cards that allow no answer always show next. Other survey cards need a stored
            // answer whose "value" is non-null. Any other card needs only some entry at its
            // position.
            if (((CardSurvey) currentCard).isNoAnswerAllowed()) {
                scrollProgressView.showNextButton(true);
            } else {
                Map<String, Object> answer = surveyAnswers.get(viewPager.getCurrentItem());
                boolean hasAnswer = answer != null && answer.get("value") != null;
                scrollProgressView.showNextButton(hasAnswer);
            }
        } else {
            boolean hasAnswer = surveyAnswers.get(viewPager.getCurrentItem()) != null;
            scrollProgressView.showNextButton(hasAnswer);
        }
    }

    private void uploadSessionOrShowConfirmation() {
        // With multiple launches enabled, data is saved without asking. Otherwise it is saved only
        // from the dialog's positive button, and cancel leaves the page as it is.
        if (sequenceSurvey().isMultipleLaunchesEnabled()) {
            saveSurveyData();
            back();
        } else {
            DialogUtils.Builder()
                    .iconLottie(R.raw.animation_warning)
                    .title("SequenceSurveyEndViewController.confirmSave.title")
                    .message("SequenceSurveyEndViewController.confirmSave.message")
                    .positive("globals.send")
                    .positiveAction((view) -> {
                        saveSurveyData();
                        back();
                    })
                    .negative("globals.cancel")
                    .buildAndShow();
        }
    }

    private void saveSurveyData() {
        // Realm writes must happen inside a transaction, so every card of the survey is marked
        // displayed between begin and commit.
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        for (Card card : sequenceSurvey().getCards())
            card.markAsDisplayed();
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        // Stopping tracking builds the session through the block: full progress, configured points
        // and the collected answers.
        ActivitiesTracker.INSTANCE.stopTracking(trackingID, true, new ActivitiesTracker.SessionBlock() {
            @Override
            public void configureSession(Session session) {
                session.setProgress(100);
                session.setPoints((int) getSessionPoints());

                ArchivableMap data = new ArchivableMap<>();
                data.put("answers", generateAnswersSessionData());
                session.setData(data);
            }
        });
    }

    private long getSessionPoints() {
        // The first session earns the configured first-time completion points; later sessions earn
        // the regular completion points. The long is cast to int by the caller.
        return (sequenceSurvey().isFirstSession()) ? ValuesUtils.longFromObject(ConfigurationManager.get().getScore().getSequence().getCompletedFirstTimePoints()) : ValuesUtils.longFromObject(ConfigurationManager.get().getScore().getSequence().getCompletedPoints());
    }

    private List<Map<String, Object>> generateAnswersSessionData() {
        // Returns null when the view was never built, so the session then stores null answers.
        if (surveyAnswers == null)
            return null;

        List<Map<String, Object>> answers = new ArrayList<>();
        // `SparseArray` iterates keys in ascending order, so answers are listed by page position,
        // not by answer time. Answers given on pages 3 then 1 come out as page 1, then page 3.
        for (int i = 0; i < surveyAnswers.size(); i++) {
            Map<String, Object> answer = surveyAnswers.valueAt(i);
            if (answer != null)
                answers.add(answer);
        }
        return answers;
    }

    protected void back() {
        NavigationUtils.INSTANCE.goBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardSurveyView.UserDidAnswerEvent event) {
        // Answer events from cards of other sequences are ignored. Runs on the main thread because
        // it updates the progress view.
        if (!event.card.getSequence().getUid().equals(sequence.getUid()))
            return;

        Map<String, Object> data = new HashMap<>();
        data.put("question", event.card.getUid());
        data.put("value", event.answer);
        data.put("type", event.type);
        surveyAnswers.put(event.position, data);
        updateNextButtonVisibility();
    }

    @Subscribe
    public void onEvent(CardEndSurveyView.SequenceSurveyRestartedEvent event) {
        // Going back to page 0 keeps the stored answers, so a reviewed survey shows the next
        // button where answers already exist.
        viewPager.setCurrentItem(0, true);

        final Map<String, String> dic = CollectionUtils.orderedMapFromPairs(
                "training", sequenceSurvey().getTraining().getUid(),
                "sequence", sequenceSurvey().getUid());
        EventsTrackingManager.sharedInstance()
                .trackEvent("SurveyReviewed", "Educational", dic, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardEndSurveyView.SequenceSurveyCompletedEvent event) {
        // Completion from the end card takes the same save path as pressing back on the last page.
        uploadSessionOrShowConfirmation();
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceSurvey";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_survey;
    }
}
