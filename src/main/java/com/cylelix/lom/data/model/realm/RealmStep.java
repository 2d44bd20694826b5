package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

import java.util.Date;

/**
 * Realm row of a step of a training path: the date from which its sequence opens.
 */
public class RealmStep extends RealmObject {
    @Index
    public String uid;
    public Date date;
}
