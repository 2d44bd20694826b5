/*
 * Works directly on the default realm and the data-layer singletons, without the UI. The tests
 * build Realm rows with two helpers that must be called inside a write transaction. They then call
 * the model and manager code and assert on the rows and values it leaves: a realm migrated from
 * schema 0, a tracked sequence's session, a duel replayed on the main looper's fake clock, and
 * training and sequence queries. Only the upload test starts the stub server, and it stops it in
 * finally.
 */
package com.cylelix.lom.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.RecommendationQuizTheme;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmSession;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.quizManager.QuizManager;
import com.cylelix.lom.data.quizManager.QuizManagerDuel;
import com.cylelix.lom.data.quizManager.listeners.QuizManagerDuelListener;
import com.cylelix.lom.data.quizManager.types.QuizDuelResult;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.stubserver.LearningServer;
import com.google.gson.JsonElement;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The data layer's jobs, on the realms LOMCoreApplication opens: migrating an old realm, recording
 * and uploading a sequence session, replaying a duel opponent, the training and sequence queries.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest
{
    /**
     * The default realm that RealmManager keeps open.
     */
    private Realm realm()
    {
        return RealmManager.sharedInstance().getDefaultRealm();
    }

    /**
     * Creates a training row; must run inside a write transaction, as Realm's createObject
     * requires.
     */
    private RealmTraining training(String uid, int position)
    {
        RealmTraining training = realm().createObject(RealmTraining.class);
        training.uid = uid;
        training.position = position;
        return training;
    }

    /**
     * Creates a sequence row linked to the training, storing the type as its integer value; also
     * needs an open write transaction.
     */
    private RealmSequence sequence(String uid, RealmTraining training, SequenceType type, int sessionsCount)
    {
        RealmSequence sequence = realm().createObject(RealmSequence.class);
        sequence.uid = uid;
        sequence.training = training;
        sequence.type = type.getIntValue();
        sequence.sessionsCount = sessionsCount;
        return sequence;
    }

    @Test
    public void realmManagerMigratesAnOldRealmToTheCurrentSchema()
    {
        // Deletes the existing realms so the old file written next is the one openRealms finds.
        RealmManager.sharedInstance().deleteRealms();
        // Writes a realm named default.realm at schema version 0. It is closed before openRealms
        // so RealmManager can open it with its own configuration and migrate it.
        Realm old = Realm.getInstance(new RealmConfiguration.Builder().name("default.realm").schemaVersion(0).build());
        old.beginTransaction();
        old.createObject(RealmLearner.class).openBadgesStatus = 3;
        old.commitTransaction();
        old.close();

        RealmManager.sharedInstance().openRealms();

        // The learner's open-badges status written as 3 is expected to read 0 after migration, and
        // the schema gains the recommendation-quiz theme class.
        assertEquals(0, Learner.currentLearner().getOpenBadgesStatus());
        assertNotNull(realm().getSchema().get(RecommendationQuizTheme.REALM_CLASS.getSimpleName()));
    }

    @Test
    public void aTrackedSequenceBecomesAnUploadedSession() throws Exception
    {
        realm().beginTransaction();
        RealmSequence row = sequence("sequence-values", training("training-welcome", 1), SequenceType.STANDARD, 0);
        // Called inside the transaction so the current learner row exists before points are added
        // to it.
        Learner.currentLearner(realm());
        realm().commitTransaction();
        Sequence sequence = Sequence.sequenceForTraining("sequence-values", "training-welcome");

        // The tracker's time is driven by the main looper's fake clock: 30 s tracked, 10 min
        // paused, 15 s tracked.
        ActivitiesTracker.INSTANCE.startTracking(sequence.getTrackingID(), TrackingData.Type.SEQUENCE, sequence);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ActivitiesTracker.INSTANCE.pauseTracking(sequence.getTrackingID());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        ActivitiesTracker.INSTANCE.resumeTracking(sequence.getTrackingID());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The block sets the session's points and score before it is saved.
        ActivitiesTracker.INSTANCE.stopTracking(sequence.getTrackingID(), false, new ActivitiesTracker.SessionBlock()
        {
            @Override
            public void configureSession(Session session)
            {
                session.setPoints(10);
                session.setScore(80);
            }
        });

        RealmSession session = realm().where(RealmSession.class).equalTo("activityId", "sequence-values").findFirst();
        // 30 s plus 15 s gives 45; the ten paused minutes are not counted.
        assertEquals(45.0, session.time, 0.01);
        assertEquals("training-welcome", session.trainingId);
        assertTrue(session.canBeUploaded);
        // The sequence's count goes from 0 to 1, its score takes the session's 80, and the
        // learner's total points the session's 10.
        assertEquals(1, row.sessionsCount);
        assertEquals(80.0, row.userScore, 0);
        assertEquals(10, Learner.currentLearner().getTotalPoints());
        assertTrue(SessionDataManager.sharedInstance().hasPendingSessions());

        LearningServer.start();
        try
        {
            SessionDataManager.sharedInstance().uploadData();
            // Polls at most 100 times, 50 ms apart, about five seconds in all, idling the main
            // looper each time so the upload's callbacks can run.
            for (int i = 0; i < 100 && SessionDataManager.sharedInstance().hasPendingSessions(); i++)
            {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(SessionDataManager.sharedInstance().hasPendingSessions());
            List<JsonElement> posted = LearningServer.posted("sessions");
            // Sessions are posted as a JSON array; the last batch's first entry must be this
            // sequence's session.
            assertEquals("sequence-values", posted.get(posted.size() - 1).getAsJsonArray().get(0).getAsJsonObject().get("activityId").getAsString());
        }
        finally
        {
            LearningServer.stop();
        }
    }

    @Test
    public void aDuelReplaysTheOpponentsQuestionsAndSteps() throws Exception
    {
        realm().beginTransaction();
        // A quiz sequence with cards q1, q2, q3 in that order.
        RealmSequence row = sequence("quiz", training("training-welcome", 1), SequenceType.QUIZ, 0);
        for (String uid : new String[] {"q1", "q2", "q3"})
        {
            RealmCard card = realm().createObject(RealmCard.class);
            card.uid = uid;
            card.type = "quiz";
            card.sequence = row;
            row.cards.add(card);
        }
        realm().commitTransaction();
        SequenceQuiz quiz = (SequenceQuiz) Sequence.sequenceForTraining("quiz", "training-welcome");
        // The opponent answered q3 then q1, with steps at timestamps 2 (right) and 5 (wrong).
        JSONObject duel = new JSONObject("{\"id\": \"duel-1\", \"opponent\": {\"guid\": \"learner-bob\"}, \"data\": {\"score\": 1,"
                + " \"duelData\": {\"host\": {\"questionsIDs\": [\"q3\", \"q1\"],"
                + " \"steps\": [{\"timestamp\": 2, \"rightAnswered\": true}, {\"timestamp\": 5, \"rightAnswered\": false}]}}}}");
        List<String> heard = new ArrayList<>();

        // The listener records each callback, so the order of events can be compared as a list.
        QuizManagerDuel manager = new QuizManagerDuel(duel, quiz, 0, new Date().getTime(), new QuizManagerDuelListener()
        {
            public void quizManagerDidFinishChallenge(QuizManager quizManager) { heard.add("finished"); }
            public void quizManagerOpponentDidChooseCorrectAnswer(QuizManager quizManager) { heard.add("right"); }
            public void quizManagerOpponentDidChooseWrongAnswer(QuizManager quizManager) { heard.add("wrong"); }
        });
        manager.startChallenge();
        // The first question follows the opponent's list, q3, not the card order.
        assertEquals("q3", manager.getCurrentQuestion().getUid());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second in, before the first step's timestamp of 2, no step has been replayed.
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After 11 seconds in total both steps and the end have been replayed in order; with the
        // duel's score of 1, the result is a loss.
        assertEquals(List.of("right", "wrong", "finished"), heard);
        assertEquals(QuizDuelResult.Lose, manager.getDuelResult());
    }

    @Test
    public void trainingAndSequenceQueries()
    {
        realm().beginTransaction();
        RealmTraining second = training("training-second", 2);
        RealmTraining first = training("training-first", 1);
        RealmTraining sandbox = training("training-sandbox", 3);
        // The sandbox training's sequence is expected to be left out of the random-activity query.
        sandbox.sandbox = true;
        sequence("played-quiz", first, SequenceType.QUIZ, 2);
        sequence("new-quiz", first, SequenceType.QUIZ, 0);
        sequence("played-memo", first, SequenceType.MEMO, 1);
        sequence("sandbox-quiz", sandbox, SequenceType.QUIZ, 1);
        realm().commitTransaction();

        // With no access dates set, the current training is the one with the lowest position,
        // training-first, though it was created second.
        assertEquals("training-first", Training.currentTraining().getUid());
        assertEquals("training-second", Training.allTrainings(realm()).get(1).getUid());
        // Of the four sequences only played-quiz counts: new-quiz has no session, played-memo is
        // not a quiz, and sandbox-quiz belongs to the sandbox training.
        assertEquals(1, Sequence.availableRandomActivitiesCount(realm()));
        assertEquals("played-quiz", Sequence.findRandomActivity(realm()).getUid());
        // A sequence is found only under its own training.
        assertNull(Sequence.sequenceForTraining("played-quiz", "training-second"));

        realm().beginTransaction();
        // Setting an access date on the second training makes it current, overriding position
        // order.
        second.lastAccessDate = new Date();
        realm().commitTransaction();
        assertEquals("training-second", Training.currentTraining().getUid());
    }
}
