/*
 * Stores one coaching as a Realm row; its sequences, toolbox categories and unlock conditions are
 * ordered lists of linked rows.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a coaching (Coaching, or CoachingToolbox when type is "toolbox").
 */
public class RealmCoaching extends RealmObject {
    @Index
    public String uid;
    public String type;
    public String title;
    public String image;
    public String introduction;
    public boolean shouldDisplayIntroduction;
    /**
     * Set by UnlockCondition.forceUnlock to whether every row in unlockConditions is triggered; an
     * empty list gives true.
     */
    public boolean accessible;
    public int position;
    public RealmTraining training;
    public RealmList<RealmSequence> sequences = new RealmList<>();
    public RealmList<RealmToolboxCategory> toolboxCategories = new RealmList<>();
    public RealmList<RealmUnlockCondition> unlockConditions = new RealmList<>();
}
