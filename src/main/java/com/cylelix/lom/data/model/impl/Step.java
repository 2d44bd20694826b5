package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmStep;

import java.util.Date;

/**
 * A step of a micro-learning training path: its sequence opens at its date.
 */
public class Step extends AbstractEntity<RealmStep> {
    public static final Class<RealmStep> REALM_CLASS = RealmStep.class;

    public Step(RealmStep realmObject) {
        super(realmObject);
    }

    public Date getDate() {
        return realmObject.date;
    }
}
