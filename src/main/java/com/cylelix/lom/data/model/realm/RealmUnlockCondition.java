package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of an unlock condition of a coaching or a sequence; data is archived JSON.
 */
public class RealmUnlockCondition extends RealmObject {
    @Index
    public String uid;
    public String type;
    public int position;
    public String data;
    public boolean triggered;
    public boolean serverConfigured;
    public RealmTraining training;
    public RealmCoaching unlockedCoaching;
    public RealmSequence unlockedSequence;
}
