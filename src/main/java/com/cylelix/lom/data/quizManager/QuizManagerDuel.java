/*
 * Replays a recorded opponent run against the live player in a timed quiz duel. The constructor
 * reads the opponent's score, question order and timestamped answer steps from the duel JSON.
 * startChallenge then schedules those steps on a Handler one at a time, and each step that fires
 * tells the listener whether the opponent answered right and schedules the next. The player is
 * served the opponent's questions first, in the same order. duelResult starts Unknown and is set
 * in one of three ways: by comparing scores on timeout, by comparing finishing times on
 * completion, or to Lose when the opponent's steps run out first. computeUserScore then adds the
 * configured duel points for that result.
 */
package com.cylelix.lom.data.quizManager;

import android.os.Handler;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.quizManager.listeners.QuizManagerDuelListener;
import com.cylelix.lom.data.quizManager.types.QuizDuelResult;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuizManagerDuel extends QuizManagerDuelCreation {

    private QuizManagerDuelListener duelListener;
    private JSONObject duelData;
    private JSONObject opponentDuelData;

    private int opponentScore;
    private List<SequenceQuizQuestion> opponentQuestions;
    private List<Map<String, Object>> opponentSteps;
    /**
     * The opponent's finishing time in milliseconds since the start, taken from the last step; a
     * timestamp of 12.5 seconds gives 12500.
     */
    private long lastOpponentStepTime;

    private QuizDuelResult duelResult;

    private static final String HOST_KEY = "host";
    private static final String OPPONENT_KEY = "opponent";

    /**
     * Created in the constructor with no Looper argument, so it posts to the Looper of the thread
     * that builds this manager, and opponent steps run on that thread.
     */
    private Handler handler;
    /**
     * The single pending opponent step, kept so stopOpponentTimer can cancel it.
     */
    private Runnable opponentStepRunnable;

    // region Initialisation
    public QuizManagerDuel(JSONObject duelData, SequenceQuiz quiz, int sessionIndex, long startDate, QuizManagerDuelListener duelListener) {
        // The "opponent" object goes to the superclass, while the recorded run this class replays
        // is read below from data.duelData.host.
        super(quiz, sessionIndex, startDate, duelData.optJSONObject(OPPONENT_KEY), duelListener);
        this.duelListener = duelListener;
        this.duelData = duelData;
        JSONObject opponentData = this.duelData.optJSONObject("data");
        opponentDuelData = opponentData.optJSONObject("duelData").optJSONObject(HOST_KEY);
        this.opponentScore = opponentData.optInt("score", 0);

        // Question UIDs in the opponent's order. The Realm lookup returns the matching questions,
        // so the map below restores that order, and any UID with no stored question is dropped.
        List<String> quizUIDs = (List) JSONUtils.jsonArrayToList(opponentDuelData.optJSONArray("questionsIDs"));
        List<SequenceQuizQuestion> opponentQuestions = SequenceQuizQuestion.questionsFromSequence(RealmManager.sharedInstance().getDefaultRealm(), quiz, quizUIDs);
        Map<String, SequenceQuizQuestion> uidMap = new HashMap<>();
        for (SequenceQuizQuestion question : opponentQuestions) {
            uidMap.put(question.getUid(), question);
        }
        // Keep the opponent's question order
        this.opponentQuestions = new ArrayList<>();
        for (String quizId : quizUIDs) {
            SequenceQuizQuestion question = uidMap.get(quizId);
            if (question != null) this.opponentQuestions.add(question);
        }

        // Steps stay in recorded order, and prepareNextOpponentStep takes them from the front.
        this.opponentSteps = (List) JSONUtils.jsonObjectToJavaObject(opponentDuelData.optJSONArray("steps"));
        Map<String, Object> lastOpponentStep = opponentSteps.get(opponentSteps.size() - 1);
        // Timestamps are stored as seconds that may be fractional, so they are parsed through
        // Double and multiplied by 1000.
        this.lastOpponentStepTime = (long) (Double.valueOf(lastOpponentStep.get("timestamp").toString()) * 1000);

        this.duelResult = QuizDuelResult.Unknown;
        this.handler = new Handler();
    }
    // endregion

    @Override
    public void configureSession(Session session) {
        super.configureSession(session);
        // Links the player's session to the duel's own id and marks it for upload.
        session.setHostSessionId(duelData.optString("id"));
        session.setCanBeUploaded(true);
    }

    @Override
    protected int computeUserScore() {
        int baseScore = super.computeUserScore();
        Integer duelPoints = null;
        // Unknown matches no case, so duelPoints stays null and the amount added is whatever
        // integerFromObject returns for null.
        switch (duelResult) {
            case Win:
                duelPoints = ConfigurationManager.get().getScore().getQuizGame().getDuelWonPoints();
                break;
            case Lose:
                duelPoints = ConfigurationManager.get().getScore().getQuizGame().getDuelLostPoints();
                break;
            case Draw:
                duelPoints = ConfigurationManager.get().getScore().getQuizGame().getDuelDrawPoints();
                break;
        }
        return baseScore + ValuesUtils.integerFromObject(duelPoints);
    }

    // region Override
    @Override
    protected SequenceQuizQuestion drawNextQuestion() {
        SequenceQuizQuestion nextQuestion = null;
        // Opponent questions are served first and removed as they are drawn, so the player sees
        // them in the opponent's order; the base draw takes over only after they run out.
        if (!opponentQuestions.isEmpty()) {
            nextQuestion = opponentQuestions.get(0);
            opponentQuestions.remove(0);
        } else {
            nextQuestion = super.drawNextQuestion();
        }
        return nextQuestion;
    }

    @Override
    public void startChallenge() {
        super.startChallenge();
        // Schedules only the first opponent step; each step schedules the next one when it fires.
        prepareNextOpponentStep();
    }

    @Override
    protected void timerTimedOut() {
        // Stops a timeout that arrives after the challenge has ended from overwriting the result.
        if (challengeOver) return;
        int myScore = computedSessionScore();
        // On timeout the higher score wins: opponent 3 against player 5 gives Win, and 5 against 5
        // gives Draw.
        if (opponentScore > myScore) {
            duelResult = QuizDuelResult.Lose;
        } else if (opponentScore < myScore) {
            duelResult = QuizDuelResult.Win;
        } else {
            duelResult = QuizDuelResult.Draw;
        }
        // The result is set before the base timeout handling runs.
        super.timerTimedOut();
    }

    @Override
    protected boolean checkChallengeCompleted() {
        boolean finished = super.checkChallengeCompleted();
        if (finished) {
            // Finishing first wins. With the opponent done at 30000 ms and the player at 25000 ms
            // elapsed, the player wins. A non-positive opponent time counts as a win outright.
            if (lastOpponentStepTime > 0) {
                long userTime = new Date().getTime() - startDate.getTime();
                if (lastOpponentStepTime > userTime) {
                    duelResult = QuizDuelResult.Win;
                } else if (lastOpponentStepTime == userTime) {
                    duelResult = QuizDuelResult.Draw;
                } else {
                    duelResult = QuizDuelResult.Lose;
                }
            } else {
                duelResult = QuizDuelResult.Win;
            }
        }
        return finished;
    }
    // endregion

    // region Opponent Simulation
    private void prepareNextOpponentStep() {
        if (challengeOver) return;
        // No steps left means the opponent's recorded run ended before the player finished, so the
        // duel stops as a loss.
        if (opponentSteps.isEmpty()) {
            stopChallenge();
            SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.GameOver);
            duelResult = QuizDuelResult.Lose;
            duelListener.quizManagerDidFinishChallenge(this);
        } else {
            Map<String, Object> nextStep = opponentSteps.get(0);
            opponentSteps.remove(0);
            long time = (long) (Double.valueOf(nextStep.get("timestamp").toString()) * 1000);
            // A negative timestamp ends the replay: the step is already removed, nothing is
            // scheduled, and no further step runs.
            if (time < 0) return;
            // The delay is the step time minus the time already elapsed; a step at 8000 ms with
            // 5000 ms gone fires in 3000 ms.
            long delay = time - (new Date().getTime() - startDate.getTime());
            final boolean opponentDidRightAnswer = ValuesUtils.booleanFromObject(nextStep.get("rightAnswered"));
            opponentStepRunnable = new Runnable() {
                @Override
                public void run() {
                    executeOpponentStep(opponentDidRightAnswer);
                }
            };
            handler.postDelayed(opponentStepRunnable, delay);
        }
    }

    private void executeOpponentStep(boolean opponentDidRightAnswer) {
        if (opponentDidRightAnswer) {
            duelListener.quizManagerOpponentDidChooseCorrectAnswer(this);
        } else {
            duelListener.quizManagerOpponentDidChooseWrongAnswer(this);
        }
        // Chaining here keeps at most one step pending at a time.
        prepareNextOpponentStep();
    }

    /**
     * Cancels the pending step. Steps already taken from opponentSteps are not restored.
     */
    public void stopOpponentTimer() {
        if (opponentStepRunnable != null) {
            handler.removeCallbacks(opponentStepRunnable);
            opponentStepRunnable = null;
        }
    }
    // endregion

    // region Accessors
    public QuizDuelResult getDuelResult() {
        return duelResult;
    }
    // endregion
}
