package com.cylelix.lom.data.quizManager;

import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.quizManager.listeners.QuizManagerDuelListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Quiz played to challenge an opponent: the session also carries the run that the opponent will
 * replay (data.duelData.host: the question ids in order and the timed steps), the score to beat
 * (data.score) and the opponent's id.
 */
public class QuizManagerDuelCreation extends QuizManager {

    private final JSONObject opponentData;

    public QuizManagerDuelCreation(SequenceQuiz quiz, int sessionIndex, long startDate, JSONObject opponentData, QuizManagerDuelListener listener) {
        super(quiz, sessionIndex, startDate, listener);
        this.opponentData = opponentData;
    }

    @Override
    protected Map<String, Object> sessionData() {
        List<String> questionsIDs = new ArrayList<>();
        for (SequenceQuizQuestion question : getAnsweredQuestions()) {
            questionsIDs.add(question.getUid());
        }
        Map<String, Object> host = new HashMap<>();
        host.put("questionsIDs", questionsIDs);
        host.put("steps", getSteps());
        Map<String, Object> duelData = new HashMap<>();
        duelData.put("host", host);

        Map<String, Object> data = super.sessionData();
        data.put("duelData", duelData);
        data.put("score", computedSessionScore());
        data.put("opponentId", opponentData.optString("guid"));
        return data;
    }

    public JSONObject getOpponentData() {
        return opponentData;
    }
}
