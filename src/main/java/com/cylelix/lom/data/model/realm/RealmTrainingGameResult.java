package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a score range of a training game and its result.
 */
public class RealmTrainingGameResult extends RealmObject {
    @Index
    public String uid;
    public int from;
    public int to;
    public String resultImage;
    public String message;
    public RealmSequence sequenceTrainingGame;
}
