package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * A sequence of type "webContent": a web page shown in the in-app browser, which reports the
 * learner's results through the data web interface.
 */
public class SequenceWebContent extends Sequence {

    public SequenceWebContent(RealmSequence realmObject) {
        super(realmObject);
    }

    public String getUrl() {
        return realmObject.url;
    }
}
