/*
 * Exposes the fields of a stored training-version row as getters and setters with no further
 * logic; the setters write straight into the row, so on a managed row they must be called inside a
 * write transaction.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmTrainingUpdate;

/**
 * The last version of a training the server announced (its size in bytes and changelog),
 * installed once the update process has put its content in place.
 */
public class TrainingUpdate extends AbstractEntity<RealmTrainingUpdate> {
    public static final Class<RealmTrainingUpdate> REALM_CLASS = RealmTrainingUpdate.class;

    public TrainingUpdate(RealmTrainingUpdate realmObject) {
        super(realmObject);
    }

    public int getVersion() {
        return realmObject.version;
    }

    public void setVersion(int version) {
        realmObject.version = version;
    }

    public boolean getInstalled() {
        return realmObject.installed;
    }

    public void setInstalled(boolean installed) {
        realmObject.installed = installed;
    }

    public long getSize() {
        return realmObject.size;
    }

    /**
     * Kept as a long so sizes above the int limit of about 2.1 billion bytes fit.
     */
    public void setSize(long size) {
        realmObject.size = size;
    }

    public String getChangelog() {
        return realmObject.changelog;
    }

    public void setChangelog(String changelog) {
        realmObject.changelog = changelog;
    }

    public boolean isUserNotifiedNotEnoughSpace() {
        return realmObject.userNotifiedNotEnoughSpace;
    }

    /**
     * The flag is persisted with the row, so it keeps its value after the app restarts.
     */
    public void setUserNotifiedNotEnoughSpace(boolean userNotifiedNotEnoughSpace) {
        realmObject.userNotifiedNotEnoughSpace = userNotifiedNotEnoughSpace;
    }
}
