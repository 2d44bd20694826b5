/*
 * Plays a regular sequence and a survey through the app's screens, and holds the two helpers other
 * test classes import. open logs in, runs the full synchronisation, searches for the training by
 * title, opens its detail, downloads it and taps the sequence row. postedSession waits until the
 * server has received a session for a given sequence uid. The tests click through a sequence,
 * leave it, and check both the posted session's fields and the local completion flag.
 */
package com.cylelix.lom.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.sequences.regular.SequenceDefaultFragment;
import com.cylelix.lom.sequences.survey.SequenceSurveyFragment;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.utils.LoginManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sequences played from the running application: found through the search tab, downloaded from
 * the training's detail, opened from its content.
 */
@RunWith(RobolectricTestRunner.class)
public class SequenceJobsTest {

    /**
     * Logs in, finds the training in the search tab, downloads it from its detail and opens the
     * sequence of this title.
     */
    public static Fragment open(String trainingUid, String trainingTitle, String sequenceTitle) {
        // Each call starts a new logged-in main activity, so the caller gets a fresh screen stack.
        FragmentActivity main = MainScreen.start("alice", "alice-password");
        // What the login screen does before the main screen
        LoginManager.sharedInstance().synchronizeEverything();
        // Waits until the training entity with that uid is stored locally, before search and
        // detail are used.
        MainScreen.await(() -> EntitiesFactory.entityForUID("Training", trainingUid));
        // Tab index 2 is the search tab.
        View search = MainScreen.tab(main, 2).requireView();
        EditText input = search.findViewById(R.id.searchInput);
        input.setText(trainingTitle);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.searchRecyclerView);
        // Search results arrive asynchronously, so the test waits for a row showing the title
        // before tapping it.
        MainScreen.await(() -> MainScreen.find(results, trainingTitle));
        MainScreen.tap(results, trainingTitle);
        // Tapping the result makes the training detail the current fragment.
        View detail = MainScreen.current(main).requireView();
        detail.findViewById(R.id.trainingDetailDownloadButton).performClick();
        // Waits until the download has made the training accessible.
        MainScreen.await(() -> ((Training) EntitiesFactory.entityForUID("Training", trainingUid)).isAccessible() ? true : null);
        // the downloaded content's rows replace the summary's
        MainScreen.await(() -> MainScreen.find(detail, sequenceTitle) != null && ((View) MainScreen.find(detail, sequenceTitle).getParent()).hasOnClickListeners() ? true : null);
        MainScreen.tap(detail, sequenceTitle);
        // The fragment now shown is the opened sequence, which callers cast to the type they
        // expect.
        return MainScreen.current(main);
    }

    public static JsonObject postedSession(String sequenceUid) {
        // Each sessions post is kept as a JSON array. The search scans every post and every
        // session in it, and returns the first session whose activityId equals the uid; until then
        // it returns null, so await keeps waiting.
        return MainScreen.await(() -> {
            for (JsonElement sessions : LearningServer.posted("sessions")) {
                for (JsonElement session : sessions.getAsJsonArray()) {
                    if (sequenceUid.equals(session.getAsJsonObject().get("activityId").getAsString())) {
                        return session.getAsJsonObject();
                    }
                }
            }
            return null;
        });
    }

    @Test
    public void defaultSequencePagedToItsEndCardRecordsItsSession() {
        SequenceDefaultFragment fragment = (SequenceDefaultFragment) open("training-welcome", "Welcome to the team", "Our values");
        View view = fragment.requireView();
        // One next click pages the view pager from item 0 to item 1.
        view.findViewById(R.id.next_button).performClick();
        MainScreen.idle();
        assertEquals(1, ((ViewPager) view.findViewById(R.id.view_pager)).getCurrentItem());

        // The session is checked after leaving through the back button, and postedSession waits
        // for it to be posted.
        view.findViewById(R.id.back_button).performClick();
        JsonObject session = postedSession("sequence-values");
        assertEquals(100, session.get("progress").getAsDouble(), 0);
        // The posted session carries progress 100 and 20 points, and completion is also recorded
        // locally.
        assertEquals(20, session.get("points").getAsInt());
        assertTrue(Sequence.sequenceForTraining("sequence-values", "training-welcome").isCompleted());
    }

    @Test
    public void surveyAnsweredAndSaved() {
        SequenceSurveyFragment fragment = (SequenceSurveyFragment) open("training-welcome", "Welcome to the team", "What did you retain?");
        View view = fragment.requireView();
        view.findViewById(R.id.start_button).performClick();
        MainScreen.idle();
        // Before an answer is picked, the next button is invisible.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.next_button).getVisibility());
        MainScreen.tap(view, "Listening");
        view.findViewById(R.id.next_button).performClick();
        MainScreen.idle();
        // Validating opens an alert dialog, and its positive button confirms the save.
        view.findViewById(R.id.validate_button).performClick();
        MainScreen.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        JsonObject session = postedSession("sequence-quiz");
        // The first saved answer records the question card's uid and the chosen block's uid.
        JsonObject answer = session.getAsJsonObject("data").getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("card-quiz-1", answer.get("question").getAsString());
        assertEquals("block-quiz-a1", answer.get("value").getAsString());
        assertTrue(Sequence.sequenceForTraining("sequence-quiz", "training-welcome").isCompleted());
    }
}
