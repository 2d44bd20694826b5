package com.cylelix.lom.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.R;
import com.cylelix.lom.dashboard.about.AboutFragment;
import com.cylelix.lom.dashboard.contact.ContactFragment;
import com.cylelix.lom.dashboard.disclaimer.DisclaimerFragment;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.profile.ProfileV2Fragment;
import com.cylelix.lom.profile.settings.SettingsView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The dashboard pages, opened from the settings' legal links. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class DashboardTest {

    private final List<Fragment> pushed = new ArrayList<>();

    @Subscribe
    public void onEvent(NavigationEvent event) {
        pushed.add(event.getFragment());
    }

    @Test
    public void settingsLinksOpenTheConfiguredPages() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        realm.deleteAll();
        realm.createObject(RealmLearner.class).loginComplete = true;
        realm.commitTransaction();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ProfileV2Fragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        EventBus.getDefault().register(this);
        ViewGroup rows = activity.findViewById(R.id.settings_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getClass() == SettingsView.class) {
                rows.getChildAt(i).performClick();
            }
        }
        EventBus.getDefault().unregister(this);

        // the shipped configuration's dashboard: about, contact, disclaimer
        assertEquals(3, pushed.size());
        assertTrue(pushed.get(0) instanceof AboutFragment);
        assertTrue(pushed.get(1) instanceof ContactFragment);
        assertTrue(pushed.get(2) instanceof DisclaimerFragment);

        // each page shows the blocks of its data file
        for (Fragment page : pushed) {
            activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup blocks = page.requireView().findViewById(R.id.blocks_content_layout);
            assertTrue(page + " shows no block", blocks.getChildCount() >= 2);
        }
    }
}
