package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmTrainingUpdate;

/**
 * A version of a training newer than the installed one: installed once its content is in place.
 */
public class TrainingUpdate extends AbstractEntity<RealmTrainingUpdate> {
    public static final Class<RealmTrainingUpdate> REALM_CLASS = RealmTrainingUpdate.class;

    public TrainingUpdate(RealmTrainingUpdate realmObject) {
        super(realmObject);
    }

    public boolean isUserNotifiedNotEnoughSpace() {
        return realmObject.userNotifiedNotEnoughSpace;
    }

    public void setUserNotifiedNotEnoughSpace(boolean userNotifiedNotEnoughSpace) {
        realmObject.userNotifiedNotEnoughSpace = userNotifiedNotEnoughSpace;
    }
}
