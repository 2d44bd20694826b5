package com.cylelix.lom.data.quizManager.types;

/**
 * Outcome of a duel for the learner; Unknown until the duel is decided.
 */
public enum QuizDuelResult {
    Unknown,
    Win,
    Lose,
    Draw
}
