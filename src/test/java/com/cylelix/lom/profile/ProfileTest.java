package com.cylelix.lom.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.ChangeAvatarEvent;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The profile tab of a learner and of a guest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class ProfileTest {

    private RealmLearner learner;
    private int avatarChanges;

    @Subscribe
    public void onEvent(ChangeAvatarEvent event) {
        avatarChanges++;
    }

    @Before
    public void setUp() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        realm.deleteAll();
        learner = realm.createObject(RealmLearner.class);
        learner.loginComplete = true;
        realm.commitTransaction();
    }

    private Fragment showProfile() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ProfileV2Fragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getChildFragmentManager().findFragmentById(R.id.profile_content_layout);
    }

    @Test
    public void learnerSeesNameAndStatistics() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        learner.uid = "alice";
        learner.login = "alice";
        learner.firstname = "Alice";
        learner.lastname = "Martin";
        learner.overallTimeSpent = 3725;
        learner.totalPoints = 12;
        realm.commitTransaction();

        Fragment content = showProfile();

        assertTrue(content instanceof ProfileV2ContentFragment);
        assertEquals("Alice Martin", ((TextView) content.requireView().findViewById(R.id.name)).getText().toString());
        // the shipped configuration's indicators: time spent, then points
        LinearLayout stats = content.requireView().findViewById(R.id.profile_stats_list);
        assertEquals(2, stats.getChildCount());
        assertEquals("1h02", ((TextView) stats.getChildAt(0).findViewById(R.id.value)).getText().toString());
        assertEquals("12", ((TextView) stats.getChildAt(1).findViewById(R.id.value)).getText().toString());

        // the avatar asks the main screen for a new one
        EventBus.getDefault().register(this);
        content.requireView().findViewById(R.id.avatar).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(1, avatarChanges);
    }

    @Test
    public void guestIsOfferedToLogIn() {
        assertTrue(showProfile() instanceof ProfileGuestFragment);
    }
}
