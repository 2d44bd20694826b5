package com.cylelix.lom.profile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.profile.ProfileV2Fragment;

import io.realm.Realm;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rows of the profile's settings panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class SettingsTest {

    private RealmLearner learner;
    private ViewGroup rows;

    @Before
    public void setUp() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        realm.deleteAll();
        learner = realm.createObject(RealmLearner.class);
        learner.uid = "learner-alice";
        learner.login = "alice";
        learner.loginComplete = true;
        learner.pushHour = -1;
        realm.commitTransaction();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ProfileV2Fragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows = activity.findViewById(R.id.settings_layout);
    }

    private <T extends View> T row(Class<T> type) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (type.isInstance(rows.getChildAt(i))) {
                return type.cast(rows.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void logoutAsksThenLogsOut() {
        row(LogoutSettingsView.class).findViewById(R.id.clickTarget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(learner.uid);
    }

    @Test
    public void reminderHourIsSaved() {
        RemindersSettingsView reminders = row(RemindersSettingsView.class);
        reminders.switchButton.setChecked(true);
        assertEquals(12, learner.pushHour);

        ((Spinner) reminders.findViewById(R.id.spinner)).setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, learner.pushHour);
    }

    @Test
    public void analyticsOptOutIsSaved() {
        ((androidx.appcompat.widget.SwitchCompat) row(AnalyticsSettingsView.class).findViewById(R.id.switchView)).setChecked(false);
        assertTrue(learner.googleAnalyticsOptOut);
    }
}
