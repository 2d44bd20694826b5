/*
 * Stores every kind of sequence in one Realm row shape, so most fields are used by only some
 * subtypes and keep Java defaults for the others. A sequence links to its training and may also
 * link to a coaching and a step; its cards, title blocks and unlock conditions are ordered linked
 * lists, and score ranges, themes and game results are separate rows that point back at it.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a sequence of every type (the type field holds the SequenceType code); each
 * subtype reads its own fields. Archived JSON in previousResult.
 */
public class RealmSequence extends RealmObject {
    @Index
    public String uid;
    public int type;
    public String title;
    public int position;
    public RealmTraining training;
    public RealmCoaching coaching;
    public RealmStep step;
    public RealmList<RealmCard> cards = new RealmList<>();
    public RealmList<RealmBlock> titleBlocks = new RealmList<>();
    public RealmList<RealmUnlockCondition> unlockConditions = new RealmList<>();
    public String sequenceIntroductionTitle;
    public String sequenceIntroduction;
    public String sequenceCompletionTitle;
    public String sequenceCompletion;
    public String sequenceConclusionPerfect;
    public String sequenceConclusionSuccess;
    public String sequenceConclusionFailure;
    public int successThreshold;
    public int duration;
    public int questionsCount;
    public int generatedStepsPeriod;
    public boolean correctionEnabled;
    public boolean multipleLaunchesEnabled;
    public boolean liveEnabled;
    public boolean sessionsCountLimitEnabled;
    public boolean anonymousEnabled;
    public boolean authenticationRequired;
    public String url;
    public String androidRequestedApplicationName;
    public String missingApplicationMessage;
    public boolean globalEvaluationEnabled;
    public RealmList<RealmRecommendationQuizResult> globalEvaluation = new RealmList<>();
    public RealmList<RealmRecommendationQuizTheme> sequencesThemes = new RealmList<>();
    /**
     * Each TrainingGameResult row points back to its sequence through sequenceTrainingGame, which
     * TrainingGameResult.configureWithMap sets.
     */
    public RealmList<RealmTrainingGameResult> trainingGameResults = new RealmList<>();
    /**
     * Set by UnlockCondition.forceUnlock to whether every condition in unlockConditions is
     * triggered; true when that list is empty.
     */
    public boolean accessible;
    public boolean hidden;
    public boolean succeeded;
    public double userScore;
    public int sessionsCount;
    public double overallTimeSpent;
    public int totalPoints;
    public long viewedCardsCount;
    public long lastSessionTime;
    public String sessionId;
    public RealmCard lastDisplayedCard;
    public String previousResult;
}
