package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmBlock;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.types.ImmutableList;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A card of a sequence: blocks of content. EntitiesFactory gives cards of type "quiz", "survey"
 * and "exercise" their own class.
 * <p>
 * Server map: "uid", "type", "position", "blocks" (Block maps), "questionBlocks" (quiz),
 * "answerBlocks" (a quiz's answers, the right ones with "right"; a survey's choices, none for a
 * free answer), "commentBlocks" (quiz), "noAnswerAllowed" (survey).
 */
public class Card extends AbstractEntity<RealmCard> {
    public static final Class<RealmCard> REALM_CLASS = RealmCard.class;

    public Card(RealmCard realmObject) {
        super(realmObject);
    }

    /**
     * The card of a server map in a sequence, reusing the sequence's row of the same uid.
     */
    static RealmCard configuredCard(Map<String, Object> map, RealmSequence sequence, Realm realm) {
        RealmCard card = null;
        for (RealmCard old : sequence.cards) {
            if (old.uid != null && old.uid.equals(string(map, "uid"))) {
                card = old;
            }
        }
        if (card == null) {
            card = realm.createObject(REALM_CLASS);
        }
        deleteBlocks(card);
        card.uid = string(map, "uid");
        card.type = string(map, "type");
        card.position = ValuesUtils.integerFromObject(map.get("position"));
        card.sequence = sequence;
        card.noAnswerAllowed = ValuesUtils.booleanFromObject(map.get("noAnswerAllowed"));
        card.blocks.addAll(Block.configuredBlocks(map.get("blocks"), realm));
        card.questionBlocks.addAll(Block.configuredBlocks(map.get("questionBlocks"), realm));
        card.answerBlocks.addAll(Block.configuredBlocks(map.get("answerBlocks"), realm));
        card.commentBlocks.addAll(Block.configuredBlocks(map.get("commentBlocks"), realm));
        return card;
    }

    static void deleteRealmCard(RealmCard card) {
        deleteBlocks(card);
        card.deleteFromRealm();
    }

    private static void deleteBlocks(RealmCard card) {
        deleteAll(card.blocks);
        deleteAll(card.questionBlocks);
        deleteAll(card.answerBlocks);
        deleteAll(card.commentBlocks);
    }

    static ImmutableList<Block> blocks(RealmList<RealmBlock> realmBlocks) {
        List<Block> blocks = new ArrayList<>();
        for (RealmBlock block : realmBlocks) {
            blocks.add(new Block(block));
        }
        return new ImmutableList<>(blocks);
    }

    /**
     * Records that the learner saw the card; the first time, its sequence counts one more viewed
     * card. Call inside a write transaction.
     */
    public void markAsDisplayed() {
        if (!realmObject.displayed && realmObject.sequence != null) {
            realmObject.sequence.viewedCardsCount++;
        }
        realmObject.displayed = true;
    }

    public boolean isDisplayed() {
        return realmObject.displayed;
    }

    public ImmutableList<Block> getCardBlocks() {
        return blocks(realmObject.blocks);
    }

    /**
     * The answers of a quiz card, the choices of a survey card (none for a free answer).
     */
    public ImmutableList<Block> getBlocksAnswers() {
        return blocks(realmObject.answerBlocks);
    }

    public String getUid() {
        return realmObject.uid;
    }

    public int getPosition() {
        return realmObject.position;
    }

    public Sequence getSequence() {
        return (Sequence) EntitiesFactory.entityForRealmObject(realmObject.sequence);
    }

    public Training getTraining() {
        return getSequence().getTraining();
    }
}
