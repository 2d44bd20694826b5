package com.cylelix.lom.sequences.trainingGame;

import com.cylelix.lom.data.model.impl.SequenceTrainingGame;

/**
 * A finished training game: its sequence and the learner's score, from which the sequence picks
 * the result shown.
 */
public class TrainingGameManager {

    private final SequenceTrainingGame sequence;
    private final int userScore;

    public TrainingGameManager(SequenceTrainingGame sequence, int userScore) {
        this.sequence = sequence;
        this.userScore = userScore;
    }

    public SequenceTrainingGame getSequence() {
        return sequence;
    }

    public int getUserScore() {
        return userScore;
    }
}
