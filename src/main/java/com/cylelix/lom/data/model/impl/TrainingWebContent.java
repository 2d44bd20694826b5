package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmTraining;

/**
 * A training of type web content: one page (getUrl) shown in the in-app browser.
 */
public class TrainingWebContent extends Training {

    public TrainingWebContent(RealmTraining realmObject) {
        super(realmObject);
    }
}
