package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a card of every type (Card, CardQuiz, CardSurvey, CardExercise by type).
 */
public class RealmCard extends RealmObject {
    @Index
    public String uid;
    public String type;
    public int position;
    public RealmSequence sequence;
    public RealmList<RealmBlock> blocks = new RealmList<>();
    public RealmList<RealmBlock> questionBlocks = new RealmList<>();
    public RealmList<RealmBlock> answerBlocks = new RealmList<>();
    public RealmList<RealmBlock> commentBlocks = new RealmList<>();
    public boolean noAnswerAllowed;
    public boolean displayed;
}
