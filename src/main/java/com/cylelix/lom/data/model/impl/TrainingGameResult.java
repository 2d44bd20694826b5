/*
 * Wraps a stored score-range row of a training game: configureWithMap fills it from a server map
 * and ties it to its owning sequence row, and the getters read it back.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmTrainingGameResult;

import java.util.Map;

/**
 * A result of a training game: the image and message for scores from "from" to "to".
 * <p>
 * Server map: "uid", "from", "to", "resultImage", "message".
 */
public class TrainingGameResult extends AbstractEntity<RealmTrainingGameResult> {
    public static final Class<RealmTrainingGameResult> REALM_CLASS = RealmTrainingGameResult.class;

    public TrainingGameResult(RealmTrainingGameResult realmObject) {
        super(realmObject);
    }

    /**
     * Package-private, so the caller supplies the sequence row; on a managed row this must run
     * inside a write transaction.
     */
    void configureWithMap(Map<String, Object> map, RealmSequence sequence) {
        realmObject.uid = string(map, "uid");
        realmObject.from = ValuesUtils.integerFromObject(map.get("from"));
        realmObject.to = ValuesUtils.integerFromObject(map.get("to"));
        realmObject.resultImage = string(map, "resultImage");
        realmObject.message = string(map, "message");
        realmObject.sequenceTrainingGame = sequence;
    }

    public String getResultImage() {
        return realmObject.resultImage;
    }

    public String getMessage() {
        return realmObject.message;
    }

    public SequenceTrainingGame getSequenceTrainingGame() {
        // Builds a new wrapper around the linked sequence row on each call.
        return new SequenceTrainingGame(realmObject.sequenceTrainingGame);
    }
}
