/*
 * Plays the games of one training end to end. Each test logs in, downloads the training and opens
 * a game through SequenceJobsTest.open. It then taps through the game and checks the screen it
 * ends on, along with the session posted to the server, which postedSession reads back. The quiz
 * tests share two helpers: start presses the start button and runs four seconds of main-looper
 * time, and answer picks the right or wrong option of whichever question is on screen. The duel
 * test shows the invitation dialog by hand and follows the screen it leads to.
 */
package com.cylelix.lom.sequences;

import static com.cylelix.lom.sequences.SequenceJobsTest.open;
import static com.cylelix.lom.sequences.SequenceJobsTest.postedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.dialogs.quiz.duel.QuizDuelDialogFragment;
import com.cylelix.lom.sequences.quiz.result.QuizDuelResultFragment;
import com.cylelix.lom.sequences.quiz.result.QuizSoloResultFragment;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.cylelix.lom.utils.BackstackCode;
import com.cylelix.lom.utils.NavigationUtils;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The games of the "Games room" training, opened from its detail in the running application.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    /**
     * Every game here belongs to the same training, so only the sequence title varies.
     */
    private static Fragment openGame(String title) {
        return open("training-games", "Games room", title);
    }

    private static void start(View view) {
        view.findViewById(R.id.start_button).performClick();
        // Runs four seconds of work queued on the main looper, so anything posted with a delay
        // after the start click has run before the first answer is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Answers the quiz question shown: right or wrong. */
    private static void answer(View view, boolean right) {
        // The two questions may come in either order, so the presence of option "4" tells which
        // one is shown. For example, with "4" on screen, right taps "4" and wrong taps "5";
        // otherwise right taps "Paris" and wrong taps "Lyon".
        boolean first = MainScreen.find(view, "4") != null;
        MainScreen.tap(view, first ? (right ? "4" : "5") : (right ? "Paris" : "Lyon"));
    }

    /** Plays the quiz on its own to its result screen: one answer right, one wrong. */
    private static Fragment soloResult() {
        Fragment quiz = openGame("Quick quiz");
        View view = quiz.requireView();
        start(view);
        answer(view, true);
        answer(view, false);
        // After the last answer the activity's current fragment is the result screen, not the quiz
        // fragment that was opened.
        return MainScreen.current(quiz.requireActivity());
    }

    @Test
    public void quizSoloResult() {
        Fragment result = soloResult();
        assertTrue(result instanceof QuizSoloResultFragment);
        // the coaching line names the coaching, not the quiz
        assertEquals("Games", ((TextView) result.requireView().findViewById(R.id.coaching_title_text_view)).getText().toString());
        // The session is read only after leaving the result screen, and postedSession waits until
        // the server has received it.
        result.requireView().findViewById(R.id.back_button).performClick();
        JsonObject session = postedSession("sequence-games-quiz");
        // One right answer out of two gives a score of 1.
        assertEquals(1, session.get("score").getAsInt());
    }

    @Test
    public void quizResultRecreatedBySystemGoesBack() {
        assertTrue(soloResult() instanceof QuizSoloResultFragment);
        // rotated or restored: the quiz's answers are gone with the old screen
        MainScreen.controller.recreate();
        assertTrue(MainScreen.current(MainScreen.controller.get()) instanceof TrainingDetailFragment);
    }

    @Test
    public void quizDuelResult() throws Exception {
        Fragment quiz = openGame("Quick quiz");
        JSONObject bob = new JSONObject().put("uid", "learner-bob").put("firstname", "Bob");
        // The dialog is shown directly with these arguments: a challenger object carrying an id
        // and a first name, the duel's title and message, the host session id "duel-1", the quiz
        // sequence and training uids, and the back-stack code to return to. The leading null and
        // trailing true are passed as they stand.
        NavigationUtils.INSTANCE.showDialogFragment(QuizDuelDialogFragment.newInstance(null, bob, "Duel", "Bob challenges you", "duel-1",
                "sequence-games-quiz", "training-games", BackstackCode.TRAINING_DETAIL, true));
        MainScreen.idle();
        // The test relies on the dialog being registered in the activity's fragment manager under
        // the tag "dialog".
        QuizDuelDialogFragment dialog = (QuizDuelDialogFragment) quiz.requireActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.requireView().findViewById(R.id.yes_button).performClick();
        // Waits until the current fragment is no longer the quiz opened first, then returns the
        // new one, the duel's quiz.
        Fragment duel = MainScreen.await(() -> MainScreen.current(quiz.requireActivity()) != quiz ? MainScreen.current(quiz.requireActivity()) : null);
        View view = duel.requireView();
        start(view);
        answer(view, true);
        answer(view, true);
        Fragment result = MainScreen.current(quiz.requireActivity());
        assertTrue(result instanceof QuizDuelResultFragment);
        // Accepting the duel and playing it posted exactly one duel start.
        assertEquals(1, LearningServer.posted("duelStarts").size());
        result.requireView().findViewById(R.id.back_button).performClick();
        // The posted sessions are matched as raw JSON text, and the wait ends once one of them
        // carries the host session id "duel-1".
        MainScreen.await(() -> LearningServer.posted("sessions").toString().contains("\"hostSessionId\":\"duel-1\"") ? true : null);
    }

    @Test
    public void tagCloudResult() {
        Fragment tagCloud = openGame("Our words");
        View view = tagCloud.requireView();
        // The tag cloud's words arrive asynchronously, so the test waits for "Friendly" to show
        // before checking the question and another word.
        MainScreen.await(() -> MainScreen.find(view, "Friendly"));
        assertTrue(MainScreen.find(view, "One word for our team?") != null && MainScreen.find(view, "Our office") != null);
        NavigationUtils.INSTANCE.goBack();
        JsonObject session = postedSession("sequence-games-tagcloud");
        // Going back from the tag cloud posts its session with progress 100, compared with a delta
        // of 0.
        assertEquals(100, session.get("progress").getAsDouble(), 0);
    }

    @Test
    public void recommendationQuizScoresThemesAndFlagsTrainings() {
        Fragment quiz = openGame("Where do you stand?");
        View view = quiz.requireView();
        // Answers two questions, then asks for the results.
        MainScreen.tap(view, "Always");
        MainScreen.tap(view, "Rarely");
        MainScreen.tap(view, "Show results");
        // The returned session is not inspected; the call is there so the trainings' flags are
        // read only after the post.
        JsonObject session = postedSession("sequence-games-reco");
        // The recommendation marks the games training as recommended and leaves the welcome
        // training unmarked.
        assertTrue(((Training) EntitiesFactory.entityForUID("Training", "training-games")).isRecommended());
        assertFalse(((Training) EntitiesFactory.entityForUID("Training", "training-welcome")).isRecommended());
    }
}
