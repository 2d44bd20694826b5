package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a theme of a recommendation quiz (fields of MigrationToVersion28); the
 * recommended trainings are archived JSON lists of training uids.
 */
public class RealmRecommendationQuizTheme extends RealmObject {
    @Index
    public String uid;
    public int maxPoints;
    public String recommendedTrainingsFailure;
    public String recommendedTrainingsSuccess;
    public String successText;
    public RealmSequence sequenceRecommendationQuiz;
    public double threshold;
    public String failureText;
    public String title;
}
