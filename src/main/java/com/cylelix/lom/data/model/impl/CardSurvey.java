package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmCard;

/**
 * A card of type "survey": a question whose answers are all acceptable.
 */
public class CardSurvey extends Card {

    public CardSurvey(RealmCard realmObject) {
        super(realmObject);
    }

    /**
     * Whether the learner may go on without answering.
     */
    public boolean isNoAnswerAllowed() {
        return realmObject.noAnswerAllowed;
    }
}
