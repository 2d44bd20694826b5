/*
 * Each test starts from the welcome training downloaded from the catalogue, with the main screen
 * kept in the main field by downloadTraining. One test reads the training's badge row in the
 * profile tab and then its detail. The other test runs the badge check for a sequence directly and
 * follows the popup that the check queues on the main screen.
 */
package com.cylelix.lom.profile.badges;

import static com.cylelix.lom.catalog.CatalogJobsTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.catalog.CatalogJobsTest;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.badgesManager.BadgesManager;

import io.realm.Realm;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A training's badges, from the profile tab once it is downloaded, and their unlocking by the activity each one names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class BadgesTest {

    /**
     * Set by downloadTraining before each test and reused to open tabs and to find the badge
     * popup.
     */
    private FragmentActivity main;

    /** Main screen, catalogue, the welcome training's detail and its download. */
    @Before
    public void downloadTraining() {
        main = CatalogJobsTest.openCatalogue();
        // Row 1 of the opened category is the welcome training, and download is given its uid.
        item(CatalogJobsTest.openCategory(main).findViewById(R.id.recycler_view), 1).performClick();
        CatalogJobsTest.download(main, MainScreen.current(main).requireView(), "training-welcome");
    }

    @Test
    public void profileListsTheTrainingBadges() {
        Fragment content = MainScreen.tab(main, 3).getChildFragmentManager().findFragmentById(R.id.profile_content_layout);
        View row = item(content.requireView().findViewById(R.id.badgeByTraining), 0);
        assertEquals("Welcome to the team", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // 0/2 means none of the training's two badges is unlocked yet, matching the two rows of
        // the detail's list.
        assertEquals("0/2", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        row.performClick();

        View detail = MainScreen.current(main).requireView();
        assertTrue(((TextView) detail.findViewById(R.id.section)).getText().toString().startsWith("0/2 "));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void playingTheNamedActivityUnlocksTheBadge() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        // The check runs inside a write transaction and returns the uids of the badges the
        // sequence unlocks, here badge-values alone.
        Sequence sequence = Sequence.sequenceForTraining("sequence-values", "training-welcome");
        assertEquals(Collections.singletonList("badge-values"), BadgesManager.sharedInstance().checkBadgesForActivity(sequence, null));
        realm.commitTransaction();

        // its popup, queued for the main screen
        DialogFragment popup = MainScreen.await(() -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("BadgeDialogFragment"));
        assertEquals("OUR VALUES", ((TextView) popup.requireDialog().findViewById(R.id.description_view).findViewById(R.id.title)).getText().toString());
        popup.dismiss();
        // an unlocked badge is not unlocked again
        assertTrue(BadgesManager.sharedInstance().checkBadgesForActivity(sequence, null).isEmpty());
    }
}
