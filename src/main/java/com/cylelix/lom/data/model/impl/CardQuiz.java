package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.types.ImmutableList;

/**
 * A card of type "quiz": a question, answers (the right ones marked) and a comment shown with
 * the correction.
 */
public class CardQuiz extends Card {

    public CardQuiz(RealmCard realmObject) {
        super(realmObject);
    }

    public ImmutableList<Block> getBlocksQuestion() {
        return blocks(realmObject.questionBlocks);
    }

    public ImmutableList<Block> getBlocksComment() {
        return blocks(realmObject.commentBlocks);
    }
}
