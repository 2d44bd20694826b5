package com.cylelix.lom.data.quizManager.listeners;

import com.cylelix.lom.data.quizManager.QuizManager;

/**
 * Told when the replayed opponent answers, on top of the end of the quiz.
 */
public interface QuizManagerDuelListener extends QuizManager.Listener {

    void quizManagerOpponentDidChooseCorrectAnswer(QuizManager quizManager);

    void quizManagerOpponentDidChooseWrongAnswer(QuizManager quizManager);
}
