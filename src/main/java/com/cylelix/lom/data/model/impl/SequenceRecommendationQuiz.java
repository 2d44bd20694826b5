package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmRecommendationQuizResult;
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizTheme;
import com.cylelix.lom.data.model.realm.RealmSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * A sequence of type "recommendationQuiz": questions scoring the learner on themes; each theme
 * recommends trainings, and the global score falls into one of its global evaluations.
 */
public class SequenceRecommendationQuiz extends Sequence {

    public SequenceRecommendationQuiz(RealmSequence realmObject) {
        super(realmObject);
    }

    public boolean isGlobalEvaluationEnabled() {
        return realmObject.globalEvaluationEnabled;
    }

    public List<RecommendationQuizTheme> getSequencesThemes() {
        List<RecommendationQuizTheme> themes = new ArrayList<>();
        for (RealmRecommendationQuizTheme theme : realmObject.sequencesThemes) {
            themes.add(new RecommendationQuizTheme(theme));
        }
        return themes;
    }

    /**
     * The global evaluation whose range [from, to] holds the score; null when none does.
     */
    public RecommendationQuizResult resultForScore(double score) {
        for (RealmRecommendationQuizResult result : realmObject.globalEvaluation) {
            if (score >= result.from && score <= result.to) {
                return new RecommendationQuizResult(result);
            }
        }
        return null;
    }
}
