package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * A sequence of type "openURL": an address opened in another application.
 */
public class SequenceOpenURL extends Sequence {

    public SequenceOpenURL(RealmSequence realmObject) {
        super(realmObject);
    }

    public String getUrl() {
        return realmObject.url;
    }

    /**
     * The package of the application meant to open the address.
     */
    public String getAndroidRequestedApplicationName() {
        return realmObject.androidRequestedApplicationName;
    }

    /**
     * Shown when that application is not installed.
     */
    public String getMissingApplicationMessage() {
        return realmObject.missingApplicationMessage;
    }
}
