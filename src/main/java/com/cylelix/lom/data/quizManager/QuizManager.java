package com.cylelix.lom.data.quizManager;

import android.os.Handler;

import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardQuiz;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.realm.RealmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Runs a quiz: asks the quiz's questions in an order drawn from the session index, records each
 * answer with its time since startDate, and ends when every question is answered or when the
 * sequence's duration (seconds, none when 0) has run out. One point per right answer.
 */
public class QuizManager {

    public interface Listener {
        void quizManagerDidFinishChallenge(QuizManager quizManager);
    }

    protected final SequenceQuiz sequenceQuiz;
    protected final Date startDate;
    protected boolean challengeOver;

    private final Listener listener;
    private final List<SequenceQuizQuestion> questionsToDraw;
    private final int questionsCount;
    private final List<SequenceQuizQuestion> answeredQuestions = new ArrayList<>();
    private final List<Block> userAnswers = new ArrayList<>();
    private final List<Map<String, Object>> steps = new ArrayList<>();
    private SequenceQuizQuestion currentQuestion;
    private Date endDate;

    private final Handler handler = new Handler();
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            timerTimedOut();
        }
    };

    public QuizManager(SequenceQuiz quiz, int sessionIndex, long startDate, Listener listener) {
        this.sequenceQuiz = quiz;
        this.startDate = new Date(startDate);
        this.listener = listener;

        List<String> questionUIDs = new ArrayList<>();
        for (Card card : quiz.getCards()) {
            questionUIDs.add(card.getUid());
        }
        questionsToDraw = new ArrayList<>(SequenceQuizQuestion.questionsFromSequence(RealmManager.sharedInstance().getDefaultRealm(), quiz, questionUIDs));
        questionsCount = questionsToDraw.size();
        // Each session of the quiz gets its own order, the same one whenever that session is replayed.
        Collections.shuffle(questionsToDraw, new Random(sessionIndex));
    }

    // region Challenge
    public void startChallenge() {
        challengeOver = false;
        if (sequenceQuiz.getDuration() > 0) {
            long elapsed = new Date().getTime() - startDate.getTime();
            handler.postDelayed(timerRunnable, sequenceQuiz.getDuration() * 1000L - elapsed);
        }
        currentQuestion = drawNextQuestion();
    }

    /**
     * Records the answer to the current question, then either finishes the quiz or draws the next
     * question. Ignored once the quiz is over.
     */
    public void answerQuestion(Block answer) {
        if (challengeOver || currentQuestion == null) return;

        answeredQuestions.add(currentQuestion);
        userAnswers.add(answer);

        Map<String, Object> step = new HashMap<>();
        step.put("questionID", currentQuestion.getUid());
        step.put("timestamp", (new Date().getTime() - startDate.getTime()) / 1000d);
        step.put("rightAnswered", answer.isRight());
        steps.add(step);

        if (checkChallengeCompleted()) {
            stopChallenge();
            listener.quizManagerDidFinishChallenge(this);
        } else {
            currentQuestion = drawNextQuestion();
        }
    }

    /**
     * The next question not answered yet, or null when none is left.
     */
    protected SequenceQuizQuestion drawNextQuestion() {
        while (!questionsToDraw.isEmpty()) {
            SequenceQuizQuestion question = questionsToDraw.remove(0);
            if (!isAnswered(question)) return question;
        }
        return null;
    }

    private boolean isAnswered(SequenceQuizQuestion question) {
        for (SequenceQuizQuestion answered : answeredQuestions) {
            if (answered.getUid().equals(question.getUid())) return true;
        }
        return false;
    }

    protected boolean checkChallengeCompleted() {
        return answeredQuestions.size() >= questionsCount;
    }

    protected void timerTimedOut() {
        if (challengeOver) return;
        stopChallenge();
        listener.quizManagerDidFinishChallenge(this);
    }

    public void stopChallenge() {
        challengeOver = true;
        endDate = new Date();
        handler.removeCallbacks(timerRunnable);
    }
    // endregion

    // region Score
    /**
     * Number of right answers.
     */
    public int computedSessionScore() {
        int score = 0;
        for (Block answer : userAnswers) {
            if (answer.isRight()) score++;
        }
        return score;
    }

    protected int computeUserScore() {
        return computedSessionScore();
    }

    public int getComputedUserScore() {
        return computeUserScore();
    }

    public void configureSession(Session session) {
        session.setProgress(100);
        session.setScore(computedSessionScore());
        session.setPoints(getComputedUserScore());
        session.setData(new ArchivableMap<>(sessionData()));
    }

    protected Map<String, Object> sessionData() {
        List<Map<String, Object>> answers = new ArrayList<>();
        for (int i = 0; i < answeredQuestions.size(); i++) {
            Map<String, Object> answer = new HashMap<>();
            answer.put("question", answeredQuestions.get(i).getUid());
            answer.put("answer", userAnswers.get(i).getUid());
            answer.put("right", userAnswers.get(i).isRight());
            answers.add(answer);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("answers", answers);
        return data;
    }
    // endregion

    // region Accessors
    public SequenceQuizQuestion getCurrentQuestion() {
        return currentQuestion;
    }

    /**
     * The quiz's card that shows the question.
     */
    public CardQuiz cardForQuestion(SequenceQuizQuestion question) {
        for (Card card : sequenceQuiz.getCards()) {
            if (card.getUid().equals(question.getUid())) return (CardQuiz) card;
        }
        return null;
    }

    public List<SequenceQuizQuestion> getAnsweredQuestions() {
        return answeredQuestions;
    }

    public List<Block> getUserAnswers() {
        return userAnswers;
    }

    protected List<Map<String, Object>> getSteps() {
        return steps;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * Milliseconds from the start to the end of the quiz, or to now while it runs.
     */
    public long getTotalQuizDuration() {
        Date end = endDate != null ? endDate : new Date();
        return end.getTime() - startDate.getTime();
    }

    // endregion
}
