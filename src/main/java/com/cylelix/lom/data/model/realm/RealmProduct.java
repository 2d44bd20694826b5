package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of an in-app product unlocking a training.
 */
public class RealmProduct extends RealmObject {
    @Index
    public String uid;
    public String sku;
    public String name;
    public String productDescription;
    public RealmTraining training;
}
