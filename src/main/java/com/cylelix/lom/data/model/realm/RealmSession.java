package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a session (one play of an activity) waiting for upload; data is archived JSON.
 */
public class RealmSession extends RealmObject {
    @Index
    public String uid;
    public String activityId;
    public long created;
    public double time;
    public int points;
    public double score;
    public double progress;
    public String data;
    public String trainingId;
    public int trainingVersion;
    public String trainingLanguageCode;
    public String liveSessionId;
    public String hostSessionId;
    public boolean canBeUploaded;
}
