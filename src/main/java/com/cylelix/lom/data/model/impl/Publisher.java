package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmPublisher;

import io.realm.Realm;

import java.util.Map;

/**
 * A publisher of trainings, whom a learner can contact about them.
 * <p>
 * Server map: "id", "name".
 */
public class Publisher extends AbstractEntity<RealmPublisher> {
    public static final Class<RealmPublisher> REALM_CLASS = RealmPublisher.class;

    public Publisher(RealmPublisher realmObject) {
        super(realmObject);
    }

    public void configureWithMap(Map<String, Object> map, Realm realm) {
        realmObject.uid = string(map, "id");
        realmObject.name = string(map, "name");
    }

    public String getUid() {
        return realmObject.uid;
    }

    public String getName() {
        return realmObject.name;
    }
}
