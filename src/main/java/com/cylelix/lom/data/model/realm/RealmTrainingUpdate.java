package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a training version known to the app: installed once its content is in place.
 */
public class RealmTrainingUpdate extends RealmObject {
    @Index
    public String uid;
    public int version;
    public boolean installed;
    public long size;
    public String changelog;
    public boolean userNotifiedNotEnoughSpace;
    public RealmTraining training;
}
