package com.cylelix.lom.utils.factories;

import android.content.Context;
import android.view.View;

import com.cylelix.lom.cards.CardFlipView;
import com.cylelix.lom.cards.question.CardQuestionView;
import com.cylelix.lom.cards.simple.CardSimpleView;
import com.cylelix.lom.cards.survey.CardSurveyView;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardQuiz;
import com.cylelix.lom.data.model.impl.CardSurvey;
import com.cylelix.lom.data.types.SequenceType;

import java.util.EnumSet;

/**
 * Builds the view of a card for its type, with the application's context given at start-up.
 */
public class CardFragmentFactory {

    /**
     * In these sequences the screen takes each answer and moves on, so their quiz cards do not
     * turn to a verdict.
     */
    private static final EnumSet<SequenceType> ANSWERS_TAKEN_BY_SEQUENCE = EnumSet.of(SequenceType.CHALLENGE, SequenceType.TRAINING_GAME, SequenceType.RECOMMENDATION_QUIZ);

    private static Context context;

    public static void initialize(Context context) {
        CardFragmentFactory.context = context.getApplicationContext();
    }

    public static View viewForCard(Card card) {
        if (card instanceof CardSurvey) {
            CardSurveyView surveyView = new CardSurveyView(context);
            surveyView.bind(card);
            return surveyView;
        }
        if (card instanceof CardQuiz) {
            if (ANSWERS_TAKEN_BY_SEQUENCE.contains(card.getSequence().sequenceType())) {
                CardQuestionView questionView = new CardQuestionView(context);
                questionView.bind(card);
                return questionView;
            }
            CardFlipView flipView = new CardFlipView(context);
            flipView.bind(card);
            return flipView;
        }
        CardSimpleView simpleView = new CardSimpleView(context);
        simpleView.bind(card);
        return simpleView;
    }
}
