/*
 * Logs a learner in, opens the settings panel from the profile tab's menu and acts on its rows,
 * which row finds by view class. Each test checks what one row writes: the logout and the activity
 * started next, the learner's push hour, the analytics opt-out flag, and the application language.
 * Choosing a new language restarts the main screen. openSettings is called again after that
 * restart because the old rows belong to the finished activity.
 */
package com.cylelix.lom.profile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MainScreen;
import com.cylelix.lom.MultiMainActivity;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.videoIntroduction.VideoIntroductionActivity;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rows of the profile's settings panel, opened from the profile tab's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class SettingsTest {

    private FragmentActivity main;
    /**
     * Child views of the settings fragment, replaced on each openSettings.
     */
    private ViewGroup rows;

    @Before
    public void setUp() {
        main = MainScreen.start("alice", "alice-password");
        openSettings();
    }

    private void openSettings() {
        Fragment profile = MainScreen.tab(main, 3);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        MainScreen.idle();
        rows = (ViewGroup) profile.getChildFragmentManager().findFragmentById(R.id.settings_layout).requireView();
    }

    @After
    public void tearDown() {
        LearningServer.stop();
    }

    /**
     * Returns the first row that is an instance of the type, subclasses included, and throws if
     * none matches.
     */
    private <T extends View> T row(Class<T> type) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (type.isInstance(rows.getChildAt(i))) {
                return type.cast(rows.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void logoutAsksThenLeavesTheMainScreen() {
        // The click opens a confirmation dialog that idle shows; its positive button confirms, and
        // the following idle runs the logout.
        row(LogoutSettingsView.class).findViewById(R.id.clickTarget).performClick();
        MainScreen.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();
        assertFalse(LoginManager.sharedInstance().userLogged());
        assertTrue(main.isFinishing());
        // Once logged out, the main screen finishes and the next started activity is the video
        // introduction.
        assertEquals(VideoIntroductionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reminderHourIsSaved() {
        RemindersSettingsView reminders = row(RemindersSettingsView.class);
        // Switching reminders off stores -1 as the push hour; switching them back on stores 12.
        reminders.switchButton.setChecked(false);
        assertEquals(-1, Learner.currentLearner().getPushHour());
        reminders.switchButton.setChecked(true);
        assertEquals(12, Learner.currentLearner().getPushHour());

        ((Spinner) reminders.findViewById(R.id.spinner)).setSelection(8);
        MainScreen.idle();
        assertEquals(8, Learner.currentLearner().getPushHour());
    }

    @Test
    public void analyticsOptOutIsSaved() {
        ((SwitchCompat) row(AnalyticsSettingsView.class).findViewById(R.id.switchView)).setChecked(false);
        assertTrue(Learner.currentLearner().isGoogleAnalyticsOptOut());
    }

    @Test
    public void frenchLanguageRestartsTheMainScreenInFrench() {
        ((Spinner) row(ApplicationLanguageSettingsView.class).findViewById(R.id.spinner)).setSelection(1);
        MainScreen.idle();
        assertEquals("fr", LocalizationManager.INSTANCE.getCurrentLanguageCode());
        assertTrue(main.isFinishing());
        // A new MultiMainActivity is built from that intent, and main and rows are replaced so the
        // panel is read in French.
        main = Robolectric.buildActivity(MultiMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        openSettings();
        assertNotNull(MainScreen.find(rows, "Langue par défaut"));
    }
}
