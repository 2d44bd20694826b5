/*
 * Hosts a libGDX sushi game for a sequence inside a fragment and turns the game's callbacks into
 * answer records, progress updates and a tracked session. The game is built once in `onCreate`
 * with this fragment as its listener. Its view is attached whenever the fragment's view is
 * created. Each resume clears progress and answers, forces landscape and shows the intro. Closing
 * the intro starts tracking, and a countdown event sizes the viewport and starts the game. Any of
 * three end callbacks schedules `gameOver`, which after one second stops tracking with the session
 * and shows the end card. `userAnswers` is filled by `onAnswered` and read by both the session and
 * the end card.
 */
package com.cylelix.lom.sequences.sushi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.badlogic.gdx.backends.android.SequenceGdxFragment;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndSushiGameView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceSushiGame;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.events.ShowToolbarEvent;
import com.cylelix.lom.events.StartCountdownEvent;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.sushi.game.SortableElement;
import com.cylelix.lom.sequences.sushi.game.SushiGame;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SequenceSushiGameFragment extends SequenceGdxFragment implements SequenceIntroView.Listener, SushiGame.Listener {

    /**
     * Created once when the class is loaded and shared by all instances. It posts to the looper of
     * the thread that created it.
     */
    static Handler handler = new Handler();
    private SushiGame game;
    private View gameView;
    /**
     * Appended to on each answer and cleared on each resume, so a resumed fragment records a new
     * run from empty.
     */
    private List<Map<String, Object>> userAnswers;
    /**
     * The last game-over task scheduled on the view, kept so `onStop` can remove it before it
     * runs.
     */
    private Runnable gameOverRunnable;

    @BindView(R.id.card_support_layout)
    protected FrameLayout cardSupportFrameLayout;
    @BindView(R.id.gameContainer)
    protected ViewGroup gameContainer;
    @BindView(R.id.sushi_game_progress_view)
    protected SushiGameProgressView progressView;

    public static SequenceSushiGameFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    public static SequenceSushiGameFragment newInstance(Sequence sequence, Bundle options) {
        Bundle arguments = new Bundle();
        arguments.putString("arg_sequence_uid", sequence.getUid());
        arguments.putString("arg_training_uid", sequence.getTraining().getUid());

        if (options != null) {
            arguments.putBundle("arg_options", options);
        }

        SequenceSushiGameFragment fragment = new SequenceSushiGameFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userAnswers = new ArrayList<>();

        // The game is built once per fragment instance, with the asset manager for this training
        // and this sequence's data.
        game = new SushiGame(AssetsManager.Companion.forID(trainingUid), this, sequenceSushiGame());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachGameEngine();
        createProgressBar();
    }

    @Override
    protected void configureStyle() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hides the app toolbar through a bus event as soon as the fragment is attached; `onStop`
        // and game over show it again.
        hideHeader(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts from the intro with an empty score, since `onStop` has already
        // stopped the game and cancelled tracking.
        progressView.reset();
        userAnswers.clear();
        UIUtils.forceFragmentOrientationToLandscape(this);
        configureIntroView();
    }

    @Override
    public void onStop() {
        // Leaving the screen stops the game and cancels tracking, so an unfinished game records no
        // session; a game over still waiting for its end card is dropped with it.
        getView().removeCallbacks(gameOverRunnable);
        game.stop();
        UIUtils.resetOrientation(this);
        hideHeader(false);
        ActivitiesTracker.INSTANCE.cancelTracking(trackingID);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void hideHeader(boolean hide) {
        EventBus.getDefault().post(new ShowToolbarEvent(!hide));
    }

    private void attachGameEngine() {
        // The libGDX view is created only once per fragment; a new view of the fragment (back from
        // the back stack) takes it over from the old one. The container is emptied first so it only
        // ever holds this view.
        if (gameView == null) {
            gameView = initializeForView(game);
        } else {
            ((ViewGroup) gameView.getParent()).removeView(gameView);
        }
        gameContainer.removeAllViews();
        gameContainer.addView(gameView);
        // Lets the back key reach Android rather than being consumed by the libGDX input.
        input.setCatchBackKey(false);
    }

    private void createProgressBar() {
        // The progress view is scaled to the sequence's success threshold and styled for this
        // sequence.
        progressView.configure(StyleManager.styleManagerForSequence(sequenceSushiGame()), sequenceSushiGame().getSuccessThreshold());
    }

    private void configureIntroView() {
        sequenceIntroView.configureWithSushiGame(sequenceSushiGame());
        if (sequenceIntroView.getParent() == null) {
            cardSupportFrameLayout.addView(sequenceIntroView);
        }
        sequenceIntroView.setListener(this);
    }

    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView sequenceIntroView) {
        // Tracking starts only once the intro is dismissed, so time spent on the intro is not
        // counted.
        cardSupportFrameLayout.removeView(sequenceIntroView);
        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceSushiGame());
    }

    private void gameOver(final int userScore) {
        // A callback arriving after the view is gone schedules nothing.
        if (getView() == null) {
            return;
        }
        getView().postDelayed(gameOverRunnable = new Runnable() {
            @Override
            public void run() {
                ActivitiesTracker.SessionBlock block = new ActivitiesTracker.SessionBlock() {
                    @Override
                    public void configureSession(Session session) {
                        // Perfect and success are computed when the delayed task runs, from the
                        // score captured when the game ended.
                        boolean perfect = isSessionPerfect(userScore);
                        boolean success = activitySucceeded(userScore);

                        markActivityAsSucceeded(success);

                        session.setProgress(100);
                        session.setPoints(sessionPoints(userAnswers, userScore, perfect));

                        ArchivableMap data = new ArchivableMap<>();
                        data.put("perfect", perfect);
                        data.put("answers", userAnswers);
                        data.put("success", success);
                        // Score as a percentage of the threshold: a score of 6 with threshold 8
                        // stores 75.0.
                        data.put("score", ((double)userScore / sequenceSushiGame().getSuccessThreshold()) * 100.0);
                        session.setData(data);
                    }
                };

                // The second argument is true only for sequences without live mode. Live sequences
                // also sync their live session afterwards.
                ActivitiesTracker.INSTANCE.stopTracking(trackingID, !sequence.isLiveEnabled(), block);
                if (sequence.isLiveEnabled()) {
                    LiveSessionUtils.syncLiveSession(getContext());
                }

                // The game is stopped and orientation and toolbar are restored before the end card
                // is laid over the game.
                game.stop();
                UIUtils.resetOrientation(SequenceSushiGameFragment.this);
                hideHeader(false);
                CardEndSushiGameView cardEndView = new CardEndSushiGameView(getContext());
                cardEndView.bind(sequence);
                cardEndView.configureSequenceEnd(sequenceSushiGame(), userScore, userAnswers);
                cardSupportFrameLayout.addView(cardEndView);
            }
        }, 1000);
    }

    @Override
    public void onAnswered(SushiGame game, String word, SortableElement bullet, boolean correct) {
        Map<String, Object> answerData = new HashMap<>();
        // Each answer records the element's ID, the chosen word and whether it was correct, in the
        // order the game reports them.
        answerData.put("question", bullet.getItemModel().getElementID());
        answerData.put("answer", word);
        answerData.put("right", correct);
        userAnswers.add(answerData);
    }

    @Override
    public void onTimeElapsed(SushiGame game) {
        gameOver(game.getScore());
    }

    @Override
    public void onTimeTick(float timeLeft, boolean isSpeedBonusEnabled) {
        if (progressView != null) {
            progressView.updateTimer(timeLeft, isSpeedBonusEnabled);
        }
    }

    @Override
    public void onAllWordsAnswered(SushiGame game) {
        gameOver(game.getScore());
    }

    @Override
    public void onMaxScoreReached(SushiGame game) {
        gameOver(game.getScore());
    }

    @Override
    public void onScoreUpdated(int score, boolean perfect) {
        if (progressView != null) {
            progressView.updateScore(score, perfect);
        }
    }

    private boolean isSessionPerfect(int score) {
        // Perfect needs three things: no miss reported by the game, a score exactly at the
        // threshold, and exactly as many recorded answers as points. For example, threshold 10
        // with score 10 and 11 answers is not perfect.
        return !game.userDidMiss() && score == sequenceSushiGame().getSuccessThreshold() && userAnswers.size() == score;
    }

    private void markActivityAsSucceeded(boolean success) {
        // The viewed-card count grows only while the sequence is not yet completed. Success is
        // only ever set to true here, never cleared.
        if (!sequence.isCompleted()) {
            sequence.incrementViewedCardsCount();
        }

        if (success) {
            sequence.setSucceeded(true);
        }
    }

    private boolean activitySucceeded(int score) {
        return score >= sequenceSushiGame().getSuccessThreshold();
    }

    private int sessionPoints(List answers, int score, boolean perfect) {
        // Points start at the configured range times score over threshold, then apply the perfect
        // and first-time multipliers, and are floored. For example, range 100, score 6, threshold
        // 8 gives 75; with a first-time multiple of 2 this becomes 150.
        double points = ValuesUtils.doubleFromObject(ConfigurationManager.get().getScore().getChallenge().getRange()) * ((double)score / sequenceSushiGame().getSuccessThreshold());

        if (perfect) {
            points *= ValuesUtils.doubleFromObject(ConfigurationManager.get().getScore().getChallenge().getPerfectMultiple());
        }

        points = (sequence.isFirstSession()) ? points *= ValuesUtils.doubleFromObject(ConfigurationManager.get().getScore().getChallenge().getFirstTimeMultiple()) : points;

        return (int) Math.floor(points);
    }

    private SequenceSushiGame sequenceSushiGame() {
        return (SequenceSushiGame) sequence;
    }

    @Subscribe
    public void onEvent(StartCountdownEvent event) {
        hideHeader(true);
        // Posting defers the start to a later message, after the current one. The viewport then
        // takes the container's measured size with the camera centred before the game starts.
        handler.post(new Runnable() {
            @Override
            public void run() {
                game.getStage().getViewport().update(gameContainer.getMeasuredWidth(), gameContainer.getMeasuredHeight(), true);
                game.start();
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_sushi_game;
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceSushiGame";
    }
}
