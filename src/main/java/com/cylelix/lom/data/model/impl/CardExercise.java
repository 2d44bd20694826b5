package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmCard;

/**
 * A card of type "exercise": an exercise whose completion is tracked as its own session.
 */
public class CardExercise extends Card {

    public CardExercise(RealmCard realmObject) {
        super(realmObject);
    }
}
