/*
 * Walks the app under Robolectric through each way an activity of the downloaded "training-locks"
 * training is unlocked or stays locked: a PIN code, a beacon search with its code fallback, a
 * purchase, opening dates, demo and partner locks, and live-session codes. Every test starts from
 * the detail view that downloadTraining stores and taps an activity by its title through
 * MainScreen. It then checks two things: the accessibility stored on the matching sequence, read
 * through accessible, and the fragment, dialog or toast the tap produced. The LearningServer is
 * stopped after each test.
 */
package com.cylelix.lom.utils.unlockConditionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.catalog.CatalogJobsTest;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.dialogs.nearable.NearableDialogFragment;
import com.cylelix.lom.pinLock.PinLockFragment;
import com.cylelix.lom.publisher.PublisherContactTest;
import com.cylelix.lom.sequences.regular.SequenceDefaultFragment;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Locked activities of the "Step by step" training, tapped in its detail once downloaded from the
 * catalogue: each kind of lock opens its own way, or stays locked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class UnlockJobsTest {

    private FragmentActivity main;
    /**
     * Detail view of "training-locks" left by the download; each test taps its locked activity
     * here by title.
     */
    private View detail;

    @Before
    public void downloadTraining() {
        main = CatalogJobsTest.openCatalogue();
        // Opens the category at index 2, checked by its title "Going further", and clicks its
        // first item, which makes that item's screen current for the download on the next line.
        CatalogJobsTest.item(CatalogJobsTest.openCategory(main, 2, "Going further").findViewById(R.id.recycler_view), 0).performClick();
        // Downloads "training-locks" from the screen that is now current and keeps the detail view
        // it returns, so this step has to follow the item click above.
        detail = CatalogJobsTest.download(main, MainScreen.current(main).requireView(), "training-locks");
    }

    @After
    public void tearDown() {
        // Runs after every test, even one that failed, since JUnit always calls @After methods.
        LearningServer.stop();
    }

    private static boolean accessible(String sequenceUid) {
        // Reads the lock state from the stored sequence, looked up by its uid within
        // "training-locks", so the check does not depend on what the screen shows.
        return Sequence.sequenceForTraining(sequenceUid, "training-locks").isAccessible();
    }

    private Fragment modal() {
        // Idles first so that pending fragment transactions are committed; the lookup then gives
        // null once no fragment sits in the modal container, which is how the tests see that a
        // modal has closed.
        MainScreen.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.modal_container_view);
    }

    private static void type(View pad, String code) {
        // Taps one key per character, each found by its digit as label, so "1234" taps "1", "2",
        // "3" and "4" in that order.
        for (char digit : code.toCharArray()) {
            MainScreen.tap(pad, String.valueOf(digit));
        }
    }

    @Test
    public void pinCodeOpensTheActivityWithTheRightCodeOnly() {
        MainScreen.tap(detail, "With a code");
        PinLockFragment pin = (PinLockFragment) modal();
        assertNotNull(MainScreen.find(pin.requireView(), "Your trainer's code"));

        // A wrong code keeps the sequence locked and the same PIN fragment in the modal container,
        // which is why its view can be reused for the second attempt.
        type(pin.requireView(), "9999");
        assertFalse(accessible("sequence-pin"));
        assertTrue(modal() instanceof PinLockFragment);

        // The right code unlocks the sequence, closes the modal and shows the activity.
        type(pin.requireView(), "1234");
        assertTrue(accessible("sequence-pin"));
        assertNull(modal());
        assertTrue(MainScreen.current(main) instanceof SequenceDefaultFragment);
    }

    @Test
    public void beaconNotFoundFallsBackToTheBeaconsCode() {
        // Bluetooth is switched on and coarse location granted before the tap, the conditions
        // under which this test expects the dialog to start its beacon search.
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // the search's pulses never end: frames are drawn only as the clock goes on
        ShadowChoreographer.setPaused(true);
        MainScreen.tap(detail, "Near the beacon");
        // The dialog is found by the "dialog" tag and cast, so a different fragment under that tag
        // fails the test here with a ClassCastException.
        NearableDialogFragment dialog = (NearableDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        // the search gives up 6 s after the dialog is drawn
        View notFound = null;
        // Advances the main looper one second per round, for at most 10 rounds, and stops as soon
        // as "Beacons not found" is shown; with the 6 s timeout that happens around the sixth or
        // seventh round, which leaves a margin before the assertion below fails.
        for (int second = 0; second < 10 && notFound == null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            notFound = MainScreen.find(dialog.requireView(), "Beacons not found");
        }
        assertNotNull(notFound);
        assertFalse(accessible("sequence-beacon"));

        // the beacon's own code opens the activity instead, once the code screen has gone
        dialog.requireView().findViewById(R.id.pincode_button).performClick();
        // The fallback code screen opens in the modal container, and "4321", the beacon's own
        // code, unlocks the sequence at once.
        type(modal().requireView(), "4321");
        assertTrue(accessible("sequence-beacon"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(MainScreen.current(main) instanceof SequenceDefaultFragment);
    }

    @Test
    public void purchaseStaysLockedOnAnUnpaidAccount() {
        MainScreen.tap(detail, "The full course");
        // Waits for the store dialog, which is added after the tap and not at once; the lookup
        // stays null until it exists.
        DialogFragment store = MainScreen.await(() -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog"));

        store.requireDialog().findViewById(R.id.action_button).performClick();
        MainScreen.idle();

        // On an unpaid account, the purchase button leaves the sequence locked and the billing
        // manager with no owned SKU.
        assertFalse(accessible("sequence-paid"));
        assertTrue(InAppBillingManager.sharedInstance().getOwnedSKUs().isEmpty());
    }

    @Test
    public void pastDateOpensAndAFutureDateShowsItsDate() {
        // dates are checked as the main screen comes back
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        MainScreen.tap(detail, "Next year's news");
        // The future-dated activity stays closed and only shows its opening date in a toast; no
        // fragment check is made for it.
        assertEquals("This activity opens on 01/06/2099.", ShadowToast.getTextOfLatestToast());

        MainScreen.tap(detail, "Since last year");
        assertTrue(accessible("sequence-past"));
        assertTrue(MainScreen.current(main) instanceof SequenceDefaultFragment);
    }

    @Test
    public void demoLockShowsItsMessageOrThePartnersPopup() {
        MainScreen.tap(detail, "In the full version");
        assertEquals("This activity is not part of the demonstration.", ShadowToast.getTextOfLatestToast());

        // Two back presses step out of the training's detail before the partner training, at index
        // 0, is opened and downloaded.
        main.onBackPressed();
        main.onBackPressed();
        View partner = CatalogJobsTest.download(main, PublisherContactTest.openPartnerTraining(main, 0), "training-partner");
        MainScreen.tap(partner, "The partner's full course");
        // The partner's demo lock shows a dialog, not a toast; it is taken as the most recent
        // dialog and searched for its "Contact publisher" text.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(MainScreen.find(popup.getWindow().getDecorView(), "Contact publisher"));
    }

    private static void joinLiveSession(String code) {
        // Fills the live-session prompt, taken as the latest dialog and cast to AlertDialog, then
        // confirms it with the positive button.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        View view = prompt.findViewById(R.id.custom);
        // Descends through first children from the custom view until it reaches the EditText; each
        // level on the way has to be a ViewGroup, or the cast fails.
        while (!(view instanceof EditText)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        ((EditText) view).setText(code);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void liveSessionCodeOpensTheActivitiesItsTrainerOpened() {
        MainScreen.tap(detail, "In class");
        joinLiveSession("LIVE-0");
        // Mapping false to null makes the condition give a value only once the unknown-code toast
        // has appeared; the sequence is then checked to be still locked.
        MainScreen.await(() -> "This live session code is unknown.".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertFalse(accessible("sequence-live"));

        MainScreen.tap(detail, "In class");
        joinLiveSession("LIVE-42");
        MainScreen.await(() -> accessible("sequence-live") ? true : null);
        // The training keeps the joined session's id, stored as "live-42" for the typed "LIVE-42".
        assertEquals("live-42", ((Training) EntitiesFactory.entityForUID("Training", "training-locks")).getLiveSessionId());
        assertTrue(MainScreen.current(main) instanceof SequenceDefaultFragment);

        // one its trainer has not opened yet
        main.onBackPressed();
        // Back returns to a screen listing "Later in class", which is tapped there; its sequence
        // stays locked, with the toast saying the trainer has not opened it.
        MainScreen.tap(MainScreen.current(main).requireView(), "Later in class");
        MainScreen.await(() -> "Your trainer has not opened this activity yet.".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertFalse(accessible("sequence-live-later"));
    }
}
