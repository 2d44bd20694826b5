/*
 * Opens the main screen as a logged-in learner or as a guest and inspects the fragment placed in
 * the profile tab's content area. For the learner, the stored RealmLearner is edited before the
 * tab is opened, so the statistics shown come from those values. tearDown stops the stub learning
 * server after each test.
 */
package com.cylelix.lom.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.stubserver.LearningServer;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The profile tab of a learner and of a guest, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class ProfileTest {

    @After
    public void tearDown() {
        LearningServer.stop();
    }

    private static Fragment profileContent(FragmentActivity main) {
        // Tab 3 is the profile; its child fragment manager holds the content fragment, whose class
        // differs for a learner and a guest.
        return MainScreen.tab(main, 3).getChildFragmentManager().findFragmentById(R.id.profile_content_layout);
    }

    @Test
    public void learnerSeesNameAndStatistics() {
        FragmentActivity main = MainScreen.start("alice", "alice-password");
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        // The learner the login stored is edited and committed before profileContent opens the
        // tab, so the rendered values are these.
        RealmLearner learner = realm.where(RealmLearner.class).findFirst();
        learner.overallTimeSpent = 3725;
        learner.totalPoints = 12;
        realm.commitTransaction();

        Fragment content = profileContent(main);

        assertTrue(content instanceof ProfileV2ContentFragment);
        assertEquals("Alice Martin", ((TextView) content.requireView().findViewById(R.id.name)).getText().toString());
        // the shipped configuration's indicators: time spent, then points
        LinearLayout stats = content.requireView().findViewById(R.id.profile_stats_list);
        assertEquals(2, stats.getChildCount());
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, shown as 1h02: hours, then two-digit
        // minutes, with the seconds dropped.
        assertEquals("1h02", ((TextView) stats.getChildAt(0).findViewById(R.id.value)).getText().toString());
        assertEquals("12", ((TextView) stats.getChildAt(1).findViewById(R.id.value)).getText().toString());
    }

    @Test
    public void guestIsOfferedToLogIn() {
        // null credentials start the main screen without logging in.
        assertTrue(profileContent(MainScreen.start(null, null)) instanceof ProfileGuestFragment);
    }
}
