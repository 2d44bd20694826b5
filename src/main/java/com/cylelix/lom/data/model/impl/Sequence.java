/*
 * Wraps one stored sequence row and is the only path by which server data reaches it. The static
 * queries find a sequence by its uid within a training, or draw a random, already played scored
 * activity. configuredSequence creates or updates the row from a server map: it rebuilds its
 * evaluations, themes, game results and title blocks, reconciles its cards and unlock conditions,
 * and then derives whether it is accessible. deleteRealmSequence removes the row and everything
 * hanging from it. The instance methods read content and update the learner's results directly on
 * the row, so on a managed row they belong inside a write transaction.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmBlock;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizResult;
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizTheme;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmTrainingGameResult;
import com.cylelix.lom.data.model.realm.RealmUnlockCondition;
import com.cylelix.lom.data.types.SequenceType;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * An activity of a coaching: cards shown one after the other, or a game, a quiz, a web content…
 * as its SequenceType says; EntitiesFactory gives it the subclass that type names. Besides its
 * content it keeps the learner's results (sessions count, score, time, points, viewed cards).
 * <p>
 * Server map: "uid", "type" (SequenceType value, e.g. "quizGame"), "title", "position", "hidden",
 * "introductionTitle", "introduction", "completionTitle", "completion", "conclusionPerfect",
 * "conclusionSuccess", "conclusionFailure", "successThreshold", "duration", "questionsCount",
 * "generatedStepsPeriod", "correctionEnabled", "multipleLaunchesEnabled", "liveEnabled",
 * "sessionsCountLimitEnabled", "anonymousEnabled", "authenticationRequired", "url",
 * "androidRequestedApplicationName", "missingApplicationMessage", "globalEvaluationEnabled",
 * "globalEvaluation" (RecommendationQuizResult maps), "themes" (RecommendationQuizTheme maps),
 * "results" (TrainingGameResult maps), "titleBlocks" (Block maps), "cards" (Card maps),
 * "unlockConditions" (UnlockCondition maps).
 */
public class Sequence extends AbstractEntity<RealmSequence> {
    public static final Class<RealmSequence> REALM_CLASS = RealmSequence.class;

    public Sequence(RealmSequence realmObject) {
        super(realmObject);
    }

    // region Queries

    public static Sequence sequenceForTraining(String uid, String trainingUid) {
        // Same lookup as the three-argument form, run on the realm that defaultRealm() returns.
        return sequenceForTraining(uid, trainingUid, defaultRealm());
    }

    /**
     * Null when the training has no sequence of that uid.
     */
    public static Sequence sequenceForTraining(String uid, String trainingUid, Realm realm) {
        // Both filters are needed because a sequence uid is only unique inside its training; the
        // same uid can come back for several trainings.
        return (Sequence) EntitiesFactory.entityForRealmObject(realm.where(REALM_CLASS).equalTo("uid", uid).equalTo("training.uid", trainingUid).findFirst());
    }

    /**
     * Scored activities already played, outside live sessions and sandboxes: those a random
     * activity is drawn from.
     */
    static RealmQuery<RealmSequence> randomActivitiesQuery(Realm realm) {
        // The type column holds SequenceType integer values, so the scored types are turned into
        // an Integer array for in(). sessionsCount greater than 0 keeps only activities played at
        // least once.
        return realm.where(REALM_CLASS)
                .in("type", SequenceType.scoredActivityTypes().toArray(new Integer[0]))
                .greaterThan("sessionsCount", 0)
                .equalTo("liveEnabled", false)
                .equalTo("training.sandbox", false);
    }

    public static int availableRandomActivitiesCount(Realm realm) {
        // count() returns a long; the cast assumes fewer rows than Integer.MAX_VALUE.
        return (int) randomActivitiesQuery(realm).count();
    }

    /**
     * One of the available random activities, drawn at random; null when there is none.
     */
    public static Sequence findRandomActivity(Realm realm) {
        RealmResults<RealmSequence> activities = randomActivitiesQuery(realm).findAll();
        // The early return is required, because Random.nextInt(0) throws IllegalArgumentException.
        if (activities.isEmpty()) {
            return null;
        }
        // nextInt(size) picks an index from 0 to size - 1; with 3 results it returns 0, 1 or 2,
        // each equally likely.
        return (Sequence) EntitiesFactory.entityForRealmObject(activities.get(new Random().nextInt(activities.size())));
    }

    // endregion

    // region Server data

    /**
     * The sequence of a server map in a coaching, reusing the training's row of the same uid so
     * that the learner's results stay.
     */
    static RealmSequence configuredSequence(Map<String, Object> map, RealmCoaching coaching, Realm realm) {
        // Matched on both uid and the coaching's training uid, so coaching.training must already
        // be set. Fields this method never assigns, such as sessionsCount, userScore and
        // viewedCardsCount, keep the learner's results when a row is found.
        RealmSequence sequence = realm.where(REALM_CLASS).equalTo("uid", string(map, "uid")).equalTo("training.uid", coaching.training.uid).findFirst();
        if (sequence == null) {
            sequence = realm.createObject(REALM_CLASS);
        }
        // The training is assigned before the children are built, since the unlock conditions
        // below read sequence.training.
        sequence.training = coaching.training;
        sequence.coaching = coaching;
        sequence.uid = string(map, "uid");
        // Stored as the integer of the enum; sequenceType() turns it back with fromInteger.
        sequence.type = SequenceType.fromString(string(map, "type")).getIntValue();
        sequence.title = string(map, "title");
        sequence.position = ValuesUtils.integerFromObject(map.get("position"));
        sequence.hidden = ValuesUtils.booleanFromObject(map.get("hidden"));
        sequence.sequenceIntroductionTitle = string(map, "introductionTitle");
        sequence.sequenceIntroduction = string(map, "introduction");
        sequence.sequenceCompletionTitle = string(map, "completionTitle");
        sequence.sequenceCompletion = string(map, "completion");
        sequence.sequenceConclusionPerfect = string(map, "conclusionPerfect");
        sequence.sequenceConclusionSuccess = string(map, "conclusionSuccess");
        sequence.sequenceConclusionFailure = string(map, "conclusionFailure");
        sequence.successThreshold = ValuesUtils.integerFromObject(map.get("successThreshold"));
        sequence.duration = ValuesUtils.integerFromObject(map.get("duration"));
        sequence.questionsCount = ValuesUtils.integerFromObject(map.get("questionsCount"));
        sequence.generatedStepsPeriod = ValuesUtils.integerFromObject(map.get("generatedStepsPeriod"));
        sequence.correctionEnabled = ValuesUtils.booleanFromObject(map.get("correctionEnabled"));
        sequence.multipleLaunchesEnabled = ValuesUtils.booleanFromObject(map.get("multipleLaunchesEnabled"));
        sequence.liveEnabled = ValuesUtils.booleanFromObject(map.get("liveEnabled"));
        sequence.sessionsCountLimitEnabled = ValuesUtils.booleanFromObject(map.get("sessionsCountLimitEnabled"));
        sequence.anonymousEnabled = ValuesUtils.booleanFromObject(map.get("anonymousEnabled"));
        sequence.authenticationRequired = ValuesUtils.booleanFromObject(map.get("authenticationRequired"));
        sequence.url = string(map, "url");
        sequence.androidRequestedApplicationName = string(map, "androidRequestedApplicationName");
        sequence.missingApplicationMessage = string(map, "missingApplicationMessage");
        sequence.globalEvaluationEnabled = ValuesUtils.booleanFromObject(map.get("globalEvaluationEnabled"));

        // Evaluations, themes, game results and title blocks are never matched to old rows. Every
        // old child row is deleted and a fresh set is created from the map, so nothing stored on
        // those children outlives a sync.
        deleteAll(sequence.globalEvaluation);
        for (Map<String, Object> resultMap : maps(map.get("globalEvaluation"))) {
            RealmRecommendationQuizResult result = realm.createObject(RealmRecommendationQuizResult.class);
            new RecommendationQuizResult(result).configureWithMap(resultMap, sequence);
            sequence.globalEvaluation.add(result);
        }
        deleteAll(sequence.sequencesThemes);
        for (Map<String, Object> themeMap : maps(map.get("themes"))) {
            RealmRecommendationQuizTheme theme = realm.createObject(RealmRecommendationQuizTheme.class);
            new RecommendationQuizTheme(theme).configureWithMap(themeMap, sequence);
            sequence.sequencesThemes.add(theme);
        }
        deleteAll(sequence.trainingGameResults);
        for (Map<String, Object> resultMap : maps(map.get("results"))) {
            RealmTrainingGameResult result = realm.createObject(RealmTrainingGameResult.class);
            new TrainingGameResult(result).configureWithMap(resultMap, sequence);
            sequence.trainingGameResults.add(result);
        }
        deleteAll(sequence.titleBlocks);
        sequence.titleBlocks.addAll(Block.configuredBlocks(map.get("titleBlocks"), realm));

        // Cards are gathered in a separate list first, so the old list can still be compared with
        // the new one afterwards.
        RealmList<RealmCard> cards = new RealmList<>();
        for (Map<String, Object> cardMap : maps(map.get("cards"))) {
            cards.add(Card.configuredCard(cardMap, sequence, realm));
        }
        // The old cards are copied into an ArrayList so that deleting rows cannot change the list
        // being iterated. An old card absent from the new list is deleted; for example, old cards
        // A, B, C and new cards A, C delete only B.
        for (RealmCard removed : new ArrayList<>(sequence.cards)) {
            if (!cards.contains(removed)) {
                Card.deleteRealmCard(removed);
            }
        }
        sequence.cards = cards;

        // The current conditions are passed in along with the training, then each resulting
        // condition gets its back-pointer to this sequence.
        sequence.unlockConditions = UnlockCondition.configuredUnlockConditions(map.get("unlockConditions"), sequence.unlockConditions, sequence.training, realm);
        for (RealmUnlockCondition condition : sequence.unlockConditions) {
            condition.unlockedSequence = sequence;
        }
        // Derived once at sync time from the conditions just configured, rather than computed on
        // every read; isAccessible() returns this stored value.
        sequence.accessible = UnlockCondition.allTriggered(sequence.unlockConditions);
        return sequence;
    }

    /**
     * Children are deleted before the sequence row itself, because a Realm object's fields cannot
     * be read once it has been deleted. Cards are copied first for the same reason as in
     * configuredSequence.
     */
    static void deleteRealmSequence(RealmSequence sequence) {
        for (RealmCard card : new ArrayList<>(sequence.cards)) {
            Card.deleteRealmCard(card);
        }
        deleteAll(sequence.titleBlocks);
        deleteAll(sequence.globalEvaluation);
        deleteAll(sequence.sequencesThemes);
        deleteAll(sequence.trainingGameResults);
        deleteAll(sequence.unlockConditions);
        if (sequence.step != null) {
            sequence.step.deleteFromRealm();
        }
        sequence.deleteFromRealm();
    }

    // endregion

    // region State

    public SequenceType sequenceType() {
        return SequenceType.fromInteger(realmObject.type);
    }

    public boolean isAccessible() {
        return realmObject.accessible;
    }

    /**
     * Played to its end at least once, or every card of it seen.
     */
    public boolean isCompleted() {
        // && binds tighter than ||. With sessionsCount 0, 5 cards and viewedCardsCount 5, the
        // method returns true. The isEmpty test stops a sequence with no cards and no session from
        // counting as completed through 0 >= 0.
        return realmObject.sessionsCount > 0 || !realmObject.cards.isEmpty() && realmObject.viewedCardsCount >= realmObject.cards.size();
    }

    public boolean isFirstSession() {
        return realmObject.sessionsCount == 0;
    }

    /**
     * The first sequence of its coaching.
     */
    public boolean isFirstSequence() {
        // Compares the coaching's first row with this row. A missing coaching or an empty
        // sequences list gives false.
        return realmObject.coaching != null && !realmObject.coaching.sequences.isEmpty() && realmObject.coaching.sequences.get(0).equals(realmObject);
    }

    public boolean userMustBeAuthenticated() {
        return realmObject.authenticationRequired;
    }

    public List<UnlockCondition> getSortedUnlockConditions() {
        return UnlockCondition.sorted(realmObject.unlockConditions);
    }

    /**
     * The first untriggered condition; null for an accessible sequence.
     */
    public UnlockCondition getFirstBlockingUnlockCondition() {
        // The sorted order decides which condition is reported when several are untriggered.
        for (UnlockCondition condition : getSortedUnlockConditions()) {
            if (!condition.isTriggered()) {
                return condition;
            }
        }
        return null;
    }

    public Exception lockReason() {
        UnlockCondition condition = getFirstBlockingUnlockCondition();
        // Null when nothing blocks; otherwise the reason comes from the first blocking condition.
        return condition == null ? null : condition.lockReason();
    }

    /**
     * Checks the untriggered conditions of its training, some of which may wait for this
     * sequence. Call inside a write transaction, after the session is counted.
     */
    public void checkTriggeredUnlockConditions(Realm realm) {
        // Scans the whole training, not just this sequence's own conditions, so other sequences
        // can become accessible as a result.
        UnlockCondition.checkUnlockConditions(realmObject.training, realm);
    }

    public int getSessionsCount() {
        return realmObject.sessionsCount;
    }

    public void incrementSessionsCount() {
        // Plain increment on the row; the session count drives isFirstSession, isCompleted and the
        // random-activity query.
        realmObject.sessionsCount++;
    }

    public double getOverallTimeSpent() {
        return realmObject.overallTimeSpent;
    }

    public void incrementOverallTimeSpent(double time) {
        // Accumulates across sessions and is never reset by configuredSequence.
        realmObject.overallTimeSpent += time;
    }

    public int getTotalPoints() {
        return realmObject.totalPoints;
    }

    public void incrementTotalPoints(int points) {
        // Accumulates points over all sessions, as the overall time does.
        realmObject.totalPoints += points;
    }

    public double getUserScore() {
        return realmObject.userScore;
    }

    public void setUserScore(double userScore) {
        // Overwritten, not accumulated, unlike the points and time above.
        realmObject.userScore = userScore;
    }

    public boolean isSucceeded() {
        return realmObject.succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        realmObject.succeeded = succeeded;
    }

    public long getViewedCardsCount() {
        return realmObject.viewedCardsCount;
    }

    public void incrementViewedCardsCount() {
        // isCompleted compares this counter with the current number of cards, using >=, so a count
        // above the size still means completed.
        realmObject.viewedCardsCount++;
    }

    public long getLastSessionTime() {
        return realmObject.lastSessionTime;
    }

    public void setLastSessionTime(long lastSessionTime) {
        // Overwritten on each call; only the latest session's time is kept.
        realmObject.lastSessionTime = lastSessionTime;
    }

    /**
     * What the activity saved of its last session (a web content's location…); null if nothing.
     */
    public ArchivableObject getPreviousResult() {
        // The row stores the archived string form, and it is unarchived again on every call.
        return ArchivableObject.unarchive(realmObject.previousResult);
    }

    public void setPreviousResult(ArchivableObject previousResult) {
        // Passing null clears the stored value instead of archiving it.
        realmObject.previousResult = previousResult == null ? null : previousResult.archive();
    }

    public Card getLastDisplayedCard() {
        return (Card) EntitiesFactory.entityForRealmObject(realmObject.lastDisplayedCard);
    }

    public void setLastDisplayedCard(Card card) {
        // Keeps only the card's row reference; null clears it.
        realmObject.lastDisplayedCard = card == null ? null : card.getRealmObject();
    }

    // endregion

    // region Content

    @SuppressWarnings("unchecked")
    public List<Card> getCards() {
        // The unchecked cast trusts the factory to return Card entities for card rows.
        return EntitiesFactory.entitiesForRealmObjects(realmObject.cards);
    }

    public int getCardsCount() {
        return realmObject.cards.size();
    }

    /**
     * The blocks shown above its cards' content; empty when the sequence has none.
     */
    public List<BlockInterface> sequenceTitleBlocks() {
        // A new list is built on each call, wrapping every title block row in a Block.
        List<BlockInterface> blocks = new ArrayList<>();
        for (RealmBlock block : realmObject.titleBlocks) {
            blocks.add(new Block(block));
        }
        return blocks;
    }

    public String getUid() {
        return realmObject.uid;
    }

    public String getTitle() {
        return realmObject.title;
    }

    public int getPosition() {
        return realmObject.position;
    }

    /**
     * Distinguishes the sequence among all trainings' for the activities tracker.
     */
    public String getTrackingID() {
        // The sequence uid alone repeats across trainings, so the training uid is prefixed;
        // training "t1" and sequence "s3" give "t1/s3".
        return realmObject.training.uid + "/" + realmObject.uid;
    }

    public String getSessionId() {
        return realmObject.sessionId;
    }

    public Training getTraining() {
        // The factory, not a plain constructor, chooses the entity class for the row.
        return (Training) EntitiesFactory.entityForRealmObject(realmObject.training);
    }

    public String getTrainingLanguage() {
        return realmObject.training.currentLanguageCode;
    }

    public Coaching getCoaching() {
        // Goes through the factory like getTraining, so the row's entity type is kept.
        return (Coaching) EntitiesFactory.entityForRealmObject(realmObject.coaching);
    }

    /**
     * The coaching the sequence belongs to; null for a sequence outside any coaching.
     */
    public Coaching findCoaching() {
        // Same result as getCoaching().
        return getCoaching();
    }

    public Step getStep() {
        // Wraps the step row only when present, so a sequence without a step gives null.
        return realmObject.step == null ? null : new Step(realmObject.step);
    }

    public boolean isMultipleLaunchesEnabled() {
        return realmObject.multipleLaunchesEnabled;
    }

    public boolean isLiveEnabled() {
        return realmObject.liveEnabled;
    }

    public boolean isSessionsCountLimitEnabled() {
        return realmObject.sessionsCountLimitEnabled;
    }

    public boolean isCorrectionEnabled() {
        return realmObject.correctionEnabled;
    }

    public int getSuccessThreshold() {
        return realmObject.successThreshold;
    }

    public int getDuration() {
        return realmObject.duration;
    }

    public String getSequenceIntroductionTitle() {
        return realmObject.sequenceIntroductionTitle;
    }

    public String getSequenceIntroduction() {
        return realmObject.sequenceIntroduction;
    }

    public String getSequenceCompletionTitle() {
        return realmObject.sequenceCompletionTitle;
    }

    public String getSequenceCompletion() {
        return realmObject.sequenceCompletion;
    }

    public String getSequenceConclusionPerfect() {
        return realmObject.sequenceConclusionPerfect;
    }

    public String getSequenceConclusionSuccess() {
        return realmObject.sequenceConclusionSuccess;
    }

    public String getSequenceConclusionFailure() {
        return realmObject.sequenceConclusionFailure;
    }

    // endregion
}
