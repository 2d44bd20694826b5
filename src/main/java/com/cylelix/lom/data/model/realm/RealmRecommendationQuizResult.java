package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a global evaluation of a recommendation quiz: a score range and its text
 * (fields of MigrationToVersion28).
 */
public class RealmRecommendationQuizResult extends RealmObject {
    @Index
    public String uid;
    public RealmSequence sequenceRecommendationQuiz;
    public int from;
    public String text;
    public int to;
    public String title;
}
