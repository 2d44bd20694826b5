package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a publisher of trainings.
 */
public class RealmPublisher extends RealmObject {
    @Index
    public String uid;
    public String name;
}
