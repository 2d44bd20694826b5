/*
 * Drives the catalogue tab of the real main screen under Robolectric, from category list to a
 * training's detail, its download and, for the recommendation-quiz training, its quiz and
 * micro-learning schedule. setUp logs in, waits for the synchronised trainings and switches to the
 * catalogue, and the public static helpers let other tests reach the same screens. Each test
 * clicks views and then polls with MainScreen.await, whose supplier returns null for "not yet". A
 * test checks results in Realm, in the download folder and in the fragment left on screen. The
 * leave-during-download tests hold the RxJava io work in a list, stop the activity, and then run
 * that work by hand.
 */
package com.cylelix.lom.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.catalog.categories.CatalogCategoriesFragment;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.dialogs.AlertDialogView;
import com.cylelix.lom.dialogs.install.InstallDialogFragment;
import com.cylelix.lom.dialogs.microLearning.MicroLearningConfigurationView;
import com.cylelix.lom.dialogs.microLearning.MicroLearningDialogFragment;
import com.cylelix.lom.sequences.recommendationQuiz.SequenceRecommendationQuizFragment;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.trainingDetail.QuizRecommendationTrainingDetailFragment;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.cylelix.lom.utils.LoginManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The catalogue tab: a category listing its trainings, a training's detail and its download, and
 * the detail of a recommendation-quiz training.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class CatalogJobsTest {

    /**
     * The activity built for each test by setUp; every test starts from the catalogue tab.
     */
    private FragmentActivity main;

    @Before
    public void setUp() {
        // JUnit builds a new instance for each test, so each test gets a freshly started main
        // screen.
        main = openCatalogue();
    }

    /** Alice's main screen on the catalogue tab, once her trainings are synchronised. */
    public static FragmentActivity openCatalogue() {
        // Logs the test learner in and returns the started main activity.
        FragmentActivity main = MainScreen.start("alice", "alice-password");
        // What the login screen does before the main screen
        LoginManager.sharedInstance().synchronizeEverything();
        // Polls until the default realm holds at least two trainings, the two that the category
        // tests list.
        MainScreen.await(() -> Training.allTrainings(RealmManager.sharedInstance().getDefaultRealm()).size() >= 2 ? true : null);
        // Tab 1 is the catalogue; the category helpers expect to start from it.
        MainScreen.tab(main, 1);
        return main;
    }

    /**
     * Opens the first section, whose title must read "Our company".
     */
    public static View openCategory(FragmentActivity main) {
        return openCategory(main, 0, "Our company");
    }

    /**
     * Precondition: the catalogue tab is current. The section's title is checked before the click
     * so that a change in section order fails here and not on a later, unrelated view lookup. The
     * fragment's view is returned only after asserting the click opened a
     * CatalogCategoriesFragment.
     */
    public static View openCategory(FragmentActivity main, int section, String name) {
        LinearLayout sections = MainScreen.current(main).requireView().findViewById(R.id.catalog_sections_layout);
        TextView title = sections.getChildAt(section).findViewById(R.id.catalog_section_title);
        assertEquals(name, title.getText().toString());
        title.performClick();
        assertTrue(MainScreen.current(main) instanceof CatalogCategoriesFragment);
        return MainScreen.current(main).requireView();
    }

    /** Downloads the training from its detail and returns the detail. */
    public static View download(FragmentActivity main, View detail, String trainingUid) {
        detail.findViewById(R.id.trainingDetailDownloadButton).performClick();
        Training training = EntitiesFactory.entityForUID("Training", trainingUid);
        MainScreen.await(() -> training.isAccessible() ? true : null);
        MainScreen.await(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") == null ? true : null);
        return detail;
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1920 pixels. Without a layout pass,
     * RecyclerView has no bound view holders, and findViewHolderForAdapterPosition returns null. A
     * position whose row does not fit in that area has no holder either, and the call throws.
     */
    public static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the R.id.title text of a row, which both the category rows and the training content
     * rows carry.
     */
    private static String title(View item) {
        return ((TextView) item.findViewById(R.id.title)).getText().toString();
    }

    /**
     * The two synchronised trainings, expected in alphabetical order of title, so "Find…" comes
     * before "Welcome…".
     */
    @Test
    public void categoryListsItsTrainingsByTitle() {
        // openCategory(main) opens the "Our company" section.
        RecyclerView trainings = openCategory(main).findViewById(R.id.recycler_view);
        assertEquals(2, trainings.getAdapter().getItemCount());
        assertEquals("Find your next training", title(item(trainings, 0)));
        assertEquals("Welcome to the team", title(item(trainings, 1)));
    }

    @Test
    public void trainingDetailDownloadsTheTraining() {
        // Row 1 is "Welcome to the team", whose uid is "training-welcome".
        item(openCategory(main).findViewById(R.id.recycler_view), 1).performClick();
        TrainingDetailFragment detail = (TrainingDetailFragment) MainScreen.current(main);
        // not downloaded yet: the server's summary of its content
        RecyclerView content = detail.requireView().findViewById(R.id.trainingDetailRecyclerView);
        // The summary arrives from the server after the fragment is shown, so the test waits for
        // its three rows before reading titles.
        MainScreen.await(() -> content.getAdapter().getItemCount() == 3 ? true : null);
        assertEquals("The basics", title(item(content, 0)));
        assertEquals("Our values", title(item(content, 1)));

        ((Button) detail.requireView().findViewById(R.id.trainingDetailDownloadButton)).performClick();
        // The click first shows an InstallDialogFragment under the "dialog" tag; the test waits
        // for it before waiting on the training.
        MainScreen.await(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof InstallDialogFragment ? true : null);
        Training training = EntitiesFactory.entityForUID("Training", "training-welcome");
        // A training becomes accessible once its download is installed.
        MainScreen.await(() -> training.isAccessible() ? true : null);

        // The sequence and its image file must now exist locally, in Realm and in the training's
        // download folder.
        assertEquals("Our values", Sequence.sequenceForTraining("sequence-values", "training-welcome").getTitle());
        assertTrue(new File(AssetsManager.forTraining(training).getDownloadFolder(), "images/values.svg").isFile());
        // The dialog closes after the training turns accessible, so this wait comes before
        // checking the detail's final state.
        MainScreen.await(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") == null ? true : null);
        // downloaded: its coaching and sequences from Realm, no download button
        assertEquals(3, content.getAdapter().getItemCount());
        // The whole download area is hidden, not just the button.
        assertEquals(View.GONE, detail.requireView().findViewById(R.id.trainingDetailDownloadLayout).getVisibility());
    }

    /**
     * Row 0 is the recommendation-quiz training, whose uid is "training-reco".
     */
    @Test
    public void recommendationQuizTrainingOffersItsQuiz() {
        item(openCategory(main).findViewById(R.id.recycler_view), 0).performClick();
        QuizRecommendationTrainingDetailFragment detail = (QuizRecommendationTrainingDetailFragment) MainScreen.current(main);
        Button button = detail.requireView().findViewById(R.id.trainingDetailDownloadButton);
        button.performClick();
        Training training = EntitiesFactory.entityForUID("Training", "training-reco");
        // The button's label is empty until the training is ready, so the test waits for both
        // conditions before reading it.
        MainScreen.await(() -> training.isAccessible() && button.getText().length() > 0 ? true : null);
        MainScreen.await(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") == null ? true : null);

        // After download the same button turns into the entry to the quiz.
        assertEquals("TAKE QUIZ", button.getText().toString());
        button.performClick();
        assertTrue(MainScreen.current(main) instanceof SequenceRecommendationQuizFragment);
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, the root
     * included, or null when none matches. The loop condition tests root instanceof ViewGroup on
     * each pass, so a plain View has no children to walk.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * After download, the test changes the micro-learning period from the reopened detail's
     * settings. It expects the period to have risen by one, the training path to be generated and
     * the sequence's step to have a date.
     */
    @Test
    public void microLearningScheduleIsSavedToTheTraining() {
        item(openCategory(main).findViewById(R.id.recycler_view), 0).performClick();
        QuizRecommendationTrainingDetailFragment detail = (QuizRecommendationTrainingDetailFragment) MainScreen.current(main);
        detail.requireView().findViewById(R.id.trainingDetailDownloadButton).performClick();
        Training training = EntitiesFactory.entityForUID("Training", "training-reco");
        MainScreen.await(() -> training.isAccessible() ? true : null);
        MainScreen.await(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") == null ? true : null);

        // opened again once downloaded: the settings menu, then the micro-learning row
        main.onBackPressed();
        // Lets the back navigation finish before the list row is looked up.
        MainScreen.idle();
        item(MainScreen.current(main).requireView().findViewById(R.id.recycler_view), 0).performClick();
        // Polls until the reopened detail is current and returns it, so later lookups use the new
        // fragment and not the one left by the back navigation.
        QuizRecommendationTrainingDetailFragment reopened = MainScreen.await(() -> MainScreen.current(main) instanceof QuizRecommendationTrainingDetailFragment ? (QuizRecommendationTrainingDetailFragment) MainScreen.current(main) : null);
        detail = reopened;
        // Calls the fragment's menu handler directly with a Robolectric menu item for
        // R.id.action_settings.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        MainScreen.idle();
        detail.requireView().findViewById(R.id.settingsLayout).findViewById(R.id.value).performClick();
        // The lambda returns null until a fragment sits under the "dialog" tag, so await returns
        // the dialog once it is shown.
        MicroLearningDialogFragment dialog = MainScreen.await(() -> (MicroLearningDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog"));
        // The dialog first shows an AlertDialogView; its yes button brings up the configuration
        // view.
        find(dialog.requireView(), AlertDialogView.class).findViewById(R.id.yes_button).performClick();
        MicroLearningConfigurationView configuration = find(dialog.requireView(), MicroLearningConfigurationView.class);
        // The period is read before the change, so the assertion below holds whatever period the
        // training had.
        int period = training.getGeneratedStepsPeriod();
        MainScreen.idle();
        configuration.findViewById(R.id.period_plus_button).performClick();
        // ButterKnife takes one click per pass of the main looper
        MainScreen.idle();
        // Saves the configuration; the saved values are read back through a fresh lookup by uid.
        configuration.findViewById(R.id.yes_button).performClick();

        Training saved = EntitiesFactory.entityForUID("Training", "training-reco");
        assertEquals(period + 1, saved.getGeneratedStepsPeriod());
        assertTrue(saved.isTrainingPathGenerated());
        assertTrue(Sequence.sequenceForTraining("sequence-reco", "training-reco").getStep().getDate() != null);
    }

    /**
     * Downloads "Welcome to the team" from its detail and leaves the app while its files wait to
     * be fetched; then, once whileLeft has run, fetches them.
     */
    private Training leaveDuringDownload(Runnable whileLeft) {
        // Row 1 is "Welcome to the team".
        item(openCategory(main).findViewById(R.id.recycler_view), 1).performClick();
        List<Runnable> held = Collections.synchronizedList(new ArrayList<>());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(held::add));
        try {
            MainScreen.current(main).requireView().findViewById(R.id.trainingDetailDownloadButton).performClick();
            // Returns true once at least one io task has been queued; up to then the click's work
            // has not reached the io scheduler.
            MainScreen.await(() -> held.isEmpty() ? null : true);
            MainScreen.controller.pause().stop();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        whileLeft.run();
        // Iterates over a copy, so a task that adds more work to held does not disturb the loop;
        // work added this way is not run here.
        new ArrayList<>(held).forEach(Runnable::run);
        MainScreen.idle();
        // Looked up again by uid after the held work has run.
        return EntitiesFactory.entityForUID("Training", "training-welcome");
    }

    @Test
    public void downloadEndedWhileTheAppWasLeftIsInstalledOnReturn() {
        // Runs the held download with the server up, then brings the activity back to started and
        // resumed.
        Training training = leaveDuringDownload(() -> { });
        MainScreen.controller.start().resume();
        MainScreen.await(() -> training.isAccessible() ? true : null);
        MainScreen.await(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") == null ? true : null);
    }

    @Test
    public void downloadFailedWhileTheAppWasLeftClosesItsDialog() {
        // Stopping the server before the held work runs makes the fetch fail. The check is made
        // while the activity is still stopped.
        leaveDuringDownload(LearningServer::stop);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
