package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmCard;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * A question of a quiz game: one of its cards.
 */
public class SequenceQuizQuestion extends AbstractEntity<RealmCard> {
    public static final Class<RealmCard> REALM_CLASS = RealmCard.class;

    public SequenceQuizQuestion(RealmCard realmObject) {
        super(realmObject);
    }

    /**
     * The quiz's questions of those uids, in the quiz's order; unknown uids are skipped.
     */
    public static List<SequenceQuizQuestion> questionsFromSequence(Realm realm, SequenceQuiz quiz, List<String> uids) {
        List<SequenceQuizQuestion> questions = new ArrayList<>();
        for (RealmCard card : quiz.getRealmObject().cards) {
            if (uids.contains(card.uid)) {
                questions.add(new SequenceQuizQuestion(card));
            }
        }
        return questions;
    }

    public String getUid() {
        return realmObject.uid;
    }

}
