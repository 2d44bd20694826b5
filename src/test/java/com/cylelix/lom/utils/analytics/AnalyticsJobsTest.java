/*
 * Registers a recording analytics strategy with the shared EventsTrackingManager, then drives the
 * catalogue to check which views and events reach it. Recorder keeps each tracked view and event
 * as one string. The test opens the catalogue and a category through CatalogJobsTest and checks
 * the recorded strings. It then taps a training, waits for its detail and checks the training
 * event.
 */
package com.cylelix.lom.utils.analytics;

import static com.cylelix.lom.catalog.CatalogJobsTest.item;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.catalog.CatalogJobsTest;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The views and actions of the running app reach the active analytics strategies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class AnalyticsJobsTest {

    /** A strategy of the test's own, which keeps what it is given. */
    private static class Recorder extends EventsTrackingManager.Strategy {
        /**
         * A copy-on-write list, so entries can be added while the list is being read, for example
         * by toString in an assertion message.
         */
        final List<String> tracked = new CopyOnWriteArrayList<>();

        @Override public void initialize(Context context) {}
        @Override public void disable(Context context) {}
        @Override public boolean isStrategyAvailable() { return true; }
        @Override public void setUserID(String userID) {}
        @Override public void setInstance(String instance) {}
        /**
         * Views are kept as "view <name>", for example "view Catalog".
         */
        @Override public void trackView(String view) { tracked.add("view " + view); }
        /**
         * Events are kept as "<action> <event> <attributes>". For example, action Navigation,
         * event CategoryFromHome and a one-entry map give "Navigation CategoryFromHome
         * {category=category-company}". The once flag is ignored.
         */
        @Override public void trackEvent(String event, String action, Map<String, String> attributes, boolean once) { tracked.add(action + " " + event + " " + attributes); }
        @Override public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails) {}
        @Override public void trackAllPurchasesDone(Training training) {}
        @Override public void trackSequenceDisplayed(Activity activity, Sequence sequence) {}
        @Override public void trackCoachingDisplayed(Coaching coaching) {}
        @Override public void trackTrainingCompleted(Training training) {}
        @Override public void trackCoachingCompleted(Coaching coaching) {}
        @Override public void trackSequenceCompleted(Sequence sequence) {}
        @Override public void trackTrainingCertified(Training training) {}
        @Override public void trackError(String message, Exception exception) {}
        @Override public String name() { return "Recorder"; }
        @Override public void updateOptOutStatus() {}
    }

    @Test
    public void catalogueViewsAndTheTappedTrainingReachTheStrategies() {
        Recorder recorder = new Recorder();
        EventsTrackingManager.sharedInstance().registerStrategy(recorder);
        // Strategies are initialised with the application after the recorder is registered, before
        // the catalogue is opened.
        EventsTrackingManager.sharedInstance().initializeStrategies(RuntimeEnvironment.getApplication());

        FragmentActivity main = CatalogJobsTest.openCatalogue();
        View category = CatalogJobsTest.openCategory(main);
        // containsAll ignores order and any other recorded entries, and the failure message prints
        // everything recorded.
        assertTrue(recorder.tracked.toString(), recorder.tracked.containsAll(Arrays.asList(
                "view Catalog", "Navigation CategoryFromHome {category=category-company}", "view Category")));

        // Taps the category list's row at index 1, which the expected event ties to the welcome
        // training.
        item(category.findViewById(R.id.recycler_view), 1).performClick();
        // The event is checked only once the training detail is the current fragment.
        MainScreen.await(() -> MainScreen.current(main) instanceof TrainingDetailFragment ? true : null);
        assertTrue(recorder.tracked.toString(), recorder.tracked.contains("Educational TrainingDisplayed {training=training-welcome}"));
    }
}
