/*
 * Feeds the shared correction pager from a quiz manager. Each answered question becomes its card
 * through the manager, in the manager's order, and is paired by index with the manager's user
 * answers, so both lists must line up. An empty answered list gives an empty pager.
 */
package com.cylelix.lom.sequences.quiz.correction;

import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.quizManager.QuizManager;
import com.cylelix.lom.sequences.challenge.correction.ChallengeCorrectionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Correction of a quiz, from the questions its manager recorded.
 */
public class QuizCorrectionFragment extends ChallengeCorrectionFragment {

    public static QuizCorrectionFragment newInstance(SequenceQuiz sequence) {
        return withSequence(new QuizCorrectionFragment(), sequence);
    }

    public void configureWithQuizManager(QuizManager quizManager) {
        List<Card> questions = new ArrayList<>();
        for (SequenceQuizQuestion question : quizManager.getAnsweredQuestions()) {
            questions.add(quizManager.cardForQuestion(question));
        }
        configure(questions, quizManager.getUserAnswers());
    }
}
