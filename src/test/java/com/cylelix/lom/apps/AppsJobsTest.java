/*
 * Robolectric tests of the apps tab, which lists the server's home sections once they have
 * arrived. Before each test alice's main screen is opened, the test waits for HomeUpdatedEvent,
 * and the list in tab index 4 is kept in items. Tests tap entries by position after checking their
 * titles; addTraining opens the registration dialog through the "Add a training" entry and sends a
 * code, and screen returns the dialog step now on show. The server's answers are checked on the
 * dialog and in what LearningServer recorded as posted.
 */
package com.cylelix.lom.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.catalog.CatalogJobsTest;
import com.cylelix.lom.dialogs.AlertDialogView;
import com.cylelix.lom.dialogs.EditDialogView;
import com.cylelix.lom.events.HomeUpdatedEvent;
import com.cylelix.lom.dialogs.addTraining.TrainingRegisterDialogFragment;
import com.cylelix.lom.players.browser.InAppBrowserActivity;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The apps tab (the server's home sections): a link opens in the browser, a link into the
 * application adds a training by its code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
// The link first: the main screens of the later tests share the apps tab's items with earlier ones.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppsJobsTest {

    /**
     * The main screen opened by openAppsTab for the current test.
     */
    private FragmentActivity main;
    /**
     * The apps tab's list, read after the home sections have arrived.
     */
    private RecyclerView items;
    /**
     * Set by onEvent; openAppsTab waits on it.
     */
    private boolean homeUpdated;

    @Subscribe
    public void onEvent(HomeUpdatedEvent event) {
        // Called on the event bus once the home sections are updated, and the apps tab can then be
        // shown.
        homeUpdated = true;
    }

    @Before
    public void openAppsTab() {
        // Registered before the main screen opens, so an event posted while it starts up is not
        // missed.
        EventBus.getDefault().register(this);
        main = MainScreen.start("alice", "alice-password");
        MainScreen.await(() -> homeUpdated ? true : null);
        // Unregistered at once, so later home updates in the test don't reach this object.
        EventBus.getDefault().unregister(this);
        // Five tabs: the apps tab is added once home sections exist.
        assertEquals(5, ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getItemsCount());
        // The tab at index 4 holds the apps list.
        items = MainScreen.tab(main, 4).requireView().findViewById(R.id.appsRecyclerView);
    }

    private void tap(int position, String title) {
        View item = CatalogJobsTest.item(items, position);
        // The title is checked first, so a shifted list fails here and not on a wrong click.
        assertEquals(title, ((TextView) item.findViewById(R.id.viewHomeUtilItemTitle)).getText().toString());
        item.performClick();
        MainScreen.idle();
    }

    private View screen() {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        // The dialog step on show is the flipper's current view, read afresh on each call as steps
        // change.
        return ((ViewFlipper) dialog.requireDialog().findViewById(R.id.content_layout)).getCurrentView();
    }

    private void addTraining(String code) {
        // The entry at position 2 opens the registration dialog.
        tap(2, "Add a training");
        // The dialog must be the training registration one before a code is typed into it.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof TrainingRegisterDialogFragment);
        ((EditText) screen().findViewById(R.id.edit)).setText(code);
        screen().findViewById(R.id.yes_button).performClick();
    }

    @Test
    public void browserOpensALink() {
        // Position 0 is the section header, not a link.
        assertEquals("Tools", ((TextView) CatalogJobsTest.item(items, 0).findViewById(R.id.headerAppSectionTextView)).getText().toString());
        tap(1, "Our website");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The link opens in the in-app browser with the address in its "extra_url" extra.
        assertEquals("http://localhost/about", browser.getStringExtra("extra_url"));
    }

    @Test
    public void codeTheServerKnowsAddsTheTraining() {
        addTraining("welcome");
        // The training's detail opens after a known code.
        MainScreen.await(() -> MainScreen.current(main) instanceof TrainingDetailFragment ? true : null);
        // The dialog is gone once the training is added.
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("dialog"));
        // The code is sent upper-cased; toString of the JSON string keeps its quotes.
        assertEquals("\"WELCOME\"", LearningServer.posted("registrations").get(0).getAsJsonObject().get("code").toString());
    }

    @Test
    public void unknownCodeIsRefused() {
        addTraining("NOPE");
        // the server's 404 shown on the dialog's error screen, nothing registered or opened
        View error = MainScreen.await(() -> screen() instanceof AlertDialogView && !(screen() instanceof EditDialogView) ? screen() : null);
        assertEquals("UNKNOWN ERROR", ((TextView) error.findViewById(R.id.title)).getText().toString());
        assertEquals("This training code is unknown.", ((TextView) error.findViewById(R.id.description)).getText().toString());
        // No posted registration carries the refused code.
        assertTrue(LearningServer.posted("registrations").stream().noneMatch(body -> body.toString().contains("NOPE")));
        assertFalse(MainScreen.current(main) instanceof TrainingDetailFragment);
        // Retry goes back to the code entry, shown with its field once the backward flip is over
        error.findViewById(R.id.yes_button).performClick();
        // One second of looper time lets the backward flip finish.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen() instanceof EditDialogView);
        assertEquals(View.VISIBLE, screen().getVisibility());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.edit).getVisibility());
    }

    @Test
    public void unreachableServerShowsTheNetworkError() {
        // With the server stopped, the request cannot connect.
        LearningServer.stop();
        addTraining("welcome");
        View error = MainScreen.await(() -> screen() instanceof AlertDialogView && !(screen() instanceof EditDialogView) ? screen() : null);
        assertEquals("The server can not be reached. Check your connection.", ((TextView) error.findViewById(R.id.description)).getText().toString());
    }
}
