package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a badge of a training.
 */
public class RealmBadge extends RealmObject {
    @Index
    public String uid;
    public String name;
    public String badgeDescription;
    public int position;
    public String activityId;
    public boolean unlocked;
    public RealmTraining training;
}
