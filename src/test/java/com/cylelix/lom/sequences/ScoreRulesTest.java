/*
 * Checks scoring and completion rules against a small training that is stored in the default Realm
 * before each test and deleted after it. The training has one quiz sequence of two cards, each
 * with one right and one wrong text answer, and one recommendation quiz with a single theme. One
 * test drives a QuizManager through its questions and reads back the answers it kept and its
 * score. The other marks cards as displayed inside a transaction and reads the sequence's viewed
 * count and its completion.
 */
package com.cylelix.lom.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cylelix.lom.data.model.ModelQueriesTest;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.CardQuiz;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.quizManager.QuizManager;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the scores rest on: a quiz's points, a sequence's completion.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreRulesTest {
    /**
     * The JSON uses single quotes and unquoted keys, and it is handed as is to
     * ModelQueriesTest.store. Both quiz cards have position 0.
     */
    private static final String TRAINING = "{uid: 't1', type: 0, title: 'Rules', coachings: [{uid: 'c1', type: 'standard', position: 0, sequences: ["
            + "  {uid: 'q', type: 'quizGame', position: 0, cards: [" + card("a") + ", " + card("b") + "]},"
            + "  {uid: 'r', type: 'recommendationQuiz', position: 1, themes: [{uid: 'th', title: 'Sales', maxPoints: 4, threshold: 50}]}]}]}";

    private static String card(String uid) {
        // Builds a quiz card whose block "<uid>-yes" is marked right and whose block "<uid>-no"
        // carries no right flag. For example, card("a") has blocks "a-yes" and "a-no".
        return "{uid: '" + uid + "', type: 'quiz', position: 0, answerBlocks: [{uid: '" + uid + "-yes', type: 'text', text: 'yes', right: true},"
                + " {uid: '" + uid + "-no', type: 'text', text: 'no'}]}";
    }

    private Realm realm;

    @Before
    public void storeTraining() throws Exception {
        // The tests read and write through this default Realm instance, the one the stored
        // training is expected in.
        realm = RealmManager.sharedInstance().getDefaultRealm();
        ModelQueriesTest.store(TRAINING);
    }

    @After
    public void deleteRealm() {
        // Deletes the realms, then opens them again, so the next test starts from empty stores
        // while the shared RealmManager still has realms open.
        RealmManager.sharedInstance().deleteRealms();
        RealmManager.sharedInstance().openRealms();
    }

    private static Block answer(QuizManager manager, boolean right) {
        // Looks up the card behind the current question and returns its first block whose right
        // flag matches; if no block matches, the test fails.
        CardQuiz card = manager.cardForQuestion(manager.getCurrentQuestion());
        for (Block block : card.getBlocksAnswers()) {
            if (block.isRight() == right) {
                return block;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void quizScoresRightAnswersAndEndsOnceAllAreAnswered() {
        SequenceQuiz quiz = (SequenceQuiz) Sequence.sequenceForTraining("q", "t1", realm);
        List<QuizManager> finished = new ArrayList<>();
        // The manager is given the sequence, 3, the start time and a callback. The manager calls
        // the callback on finishing, which appends the manager to finished.
        QuizManager manager = new QuizManager(quiz, 3, System.currentTimeMillis(), finished::add);
        manager.startChallenge();
        String first = manager.getCurrentQuestion().getUid();

        manager.answerQuestion(answer(manager, true));
        // After one of the two answers, the quiz has not finished.
        assertTrue(finished.isEmpty());
        manager.answerQuestion(answer(manager, false));
        assertEquals(1, finished.size());
        // A third answer, given after the end and reusing an answer already kept, changes nothing:
        // there are still 2 answers and a score of 1, from one right answer out of two.
        manager.answerQuestion(manager.getUserAnswers().get(0));

        assertEquals(2, manager.getUserAnswers().size());
        assertEquals(1, manager.computedSessionScore());
        // a session replayed asks in the same order
        QuizManager replay = new QuizManager(quiz, 3, System.currentTimeMillis(), finished::add);
        // A second manager on the same sequence starts on the same first question uid.
        replay.startChallenge();
        assertEquals(first, replay.getCurrentQuestion().getUid());
    }

    @Test
    public void everyCardSeenOnceCompletesTheSequence() {
        Sequence sequence = Sequence.sequenceForTraining("q", "t1", realm);
        // Realm objects can be changed only inside a write transaction.
        realm.beginTransaction();
        sequence.getCards().get(0).markAsDisplayed();
        // Displaying the same card twice counts once, so 1 of 2 cards is viewed and the sequence
        // is not complete.
        sequence.getCards().get(0).markAsDisplayed();
        realm.commitTransaction();
        assertEquals(1, sequence.getViewedCardsCount());
        assertFalse(sequence.isCompleted());

        realm.beginTransaction();
        sequence.getCards().get(1).markAsDisplayed();
        realm.commitTransaction();
        // With both cards displayed, the quiz sequence is complete, while the untouched
        // recommendation sequence is not.
        assertTrue(sequence.isCompleted());
        assertFalse(Sequence.sequenceForTraining("r", "t1", realm).isCompleted());
    }
}
