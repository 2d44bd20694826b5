/*
 * Checks that trainings stored from server-shaped JSON maps come back from the model's queries as
 * the subclass their type selects, and that played state and featured communications are kept.
 * Each test starts from an empty default realm, writes through store or configureWithMap inside a
 * transaction, and reads back through static queries such as Training.allTrainings and
 * Sequence.sequenceForTraining. The shared TRAINING fixture holds one training with two coachings.
 * The standard coaching holds a quiz sequence s1 and a sequence s2 whose unlock condition names
 * s1. The toolbox coaching holds one toolbox sequence.
 */
package com.cylelix.lom.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.CoachingToolbox;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingWebContent;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * The training, sequence and communication queries the screens run on data stored from server
 * maps, on the realm LOMCoreApplication opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelQueriesTest {
    /**
     * Keys are unquoted and strings single-quoted, which org.json's lenient JSONObject parser
     * accepts; s2's unlock condition lists s1, so s2 starts locked, and s3 carries no position.
     */
    private static final String TRAINING = "{uid: 't1', type: 0, title: 'Sales', position: 1, coachings: ["
            + "{uid: 'c1', type: 'standard', position: 0, sequences: ["
            + "  {uid: 's1', type: 'quizGame', position: 0, cards: [{uid: 'k1', type: 'quiz', answerBlocks: [{uid: 'b1', text: 'Yes', right: true}]}]},"
            + "  {uid: 's2', type: 'standard', position: 1, unlockConditions: [{uid: 'u1', type: 'default', data: {sequences: ['s1']}}]}]},"
            + "{uid: 'c2', type: 'toolbox', position: 1, sequences: [{uid: 's3', type: 'toolbox'}]}]}";

    /**
     * Fetched from RealmManager before each test; store fetches the default realm again on its
     * own.
     */
    private Realm realm;

    @Before
    public void clearRealm() {
        // deleteAll inside a write transaction empties every model class, so rows from an earlier
        // test cannot change counts such as the two trainings expected below.
        realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
    }

    /** Stores a training as the server describes it (configureWithMap) in the default realm. */
    public static Training store(String json) throws Exception {
        // jsonObjectToMap turns the parsed object into the nested map shape that configureWithMap
        // reads.
        Map<String, Object> map = com.cylelix.framework.utils.JSONUtils.jsonObjectToMap(new JSONObject(json));
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        // Insertion and configuration share one transaction, since Realm accepts writes only
        // inside a transaction.
        Training training = (Training) EntitiesFactory.insertNewEntity("Training", realm);
        training.configureWithMap(map, realm);
        realm.commitTransaction();
        return training;
    }

    @Test
    public void trainingContentIsFoundWithTheClassOfItsType() throws Exception {
        // t1 has position 1 and t2 position 0, and t2's type 1 is expected to come back as
        // TrainingWebContent; the check on index 0 holds only if allTrainings orders by position.
        store(TRAINING);
        store("{uid: 't2', type: 1, title: 'Web', position: 0}");

        List<Training> trainings = Training.allTrainings(realm);
        assertEquals(2, trainings.size());
        assertTrue(trainings.get(0) instanceof TrainingWebContent);
        // entityForUID returns t1 as a Training; its coaching c1 (standard) gives one standard
        // coaching, and c2 (toolbox) comes back as a CoachingToolbox.
        Training training = EntitiesFactory.entityForUID("Training", "t1", realm);
        assertEquals(1, training.coachingStandard(realm).size());
        assertTrue(training.coachingToolboxes(realm).get(0) instanceof CoachingToolbox);

        // s1 is declared as quizGame and is expected as a SequenceQuiz whose one card keeps right:
        // true on its answer block; it is also the training's first sequence, at position 0 of the
        // position-0 coaching.
        Sequence quiz = Sequence.sequenceForTraining("s1", "t1", realm);
        assertTrue(quiz instanceof SequenceQuiz);
        assertTrue(quiz.getCards().get(0).getBlocksAnswers().get(0).isRight());
        assertEquals(training.getFirstSequence(), quiz);
    }

    @Test
    public void playedSequencesMakeTheProgressAndSurviveAContentUpdate() throws Exception {
        Training training = store(TRAINING);
        Sequence quiz = Sequence.sequenceForTraining("s1", "t1", realm);
        assertFalse(Sequence.sequenceForTraining("s2", "t1", realm).isAccessible());

        // incrementSessionsCount and forceUnlock change managed objects, so they run inside the
        // transaction; reconfiguring the same training from the same map in that transaction plays
        // a content update that the later assertions check s1's count and s2's unlock survive.
        realm.beginTransaction();
        quiz.incrementSessionsCount();
        Sequence.sequenceForTraining("s2", "t1", realm).getSortedUnlockConditions().get(0).forceUnlock();
        training.configureWithMap(com.cylelix.framework.utils.JSONUtils.jsonObjectToMap(new JSONObject(TRAINING)), realm);
        realm.commitTransaction();

        assertEquals(1, Sequence.sequenceForTraining("s1", "t1", realm).getSessionsCount());
        // One session on s1 and none on s2 is expected to give a progress of exactly 0.5.
        assertEquals(0.5, training.getProgress(), 0);
        assertTrue(Sequence.sequenceForTraining("s2", "t1", realm).isAccessible());
    }

    @Test
    public void featuredCommunicationsKeepTheirNestedData() throws Exception {
        // The id is the number 42, yet getUid is compared to the string "42"; data holds a nested
        // object whose inner opponent map is expected back as an ArchivableMap too.
        Map<String, Object> map = com.cylelix.framework.utils.JSONUtils.jsonObjectToMap(new JSONObject(
                "{id: 42, type: 'quizDuel', title: 'Duel', data: {type: 'duel', opponent: {avatar: 'a.png'}}}"));
        realm.beginTransaction();
        Communication communication = (Communication) EntitiesFactory.insertNewEntity("Communication", realm);
        communication.configureWithMap(map, realm);
        // The featured flag is set after configureWithMap, in the same transaction, and is what
        // featuredCommunications selects on.
        communication.setFeatured(true);
        realm.commitTransaction();

        // featuredCommunications yields realm objects; entitiesForRealmObjects wraps them as
        // Communication entities so getUid and getData can be called.
        List<Communication> featured = EntitiesFactory.entitiesForRealmObjects(Communication.featuredCommunications(realm));
        assertEquals("42", featured.get(0).getUid());
        assertTrue(((ArchivableMap<?>) featured.get(0).getData()).get("opponent") instanceof ArchivableMap);
    }
}
