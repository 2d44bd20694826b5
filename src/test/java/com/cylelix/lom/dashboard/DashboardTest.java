package com.cylelix.lom.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.dashboard.about.AboutFragment;
import com.cylelix.lom.dashboard.contact.ContactFragment;
import com.cylelix.lom.dashboard.disclaimer.DisclaimerFragment;
import com.cylelix.lom.profile.settings.SettingsView;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.tos.TOSActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The terms and the dashboard pages, opened from the settings' legal links, and the contact mail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class DashboardTest {

    /**
     * Stops the stub server after the test.
     */
    @After
    public void tearDown() {
        LearningServer.stop();
    }

    @Test
    public void settingsLinksOpenTheConfiguredPages() {
        FragmentActivity main = MainScreen.start("alice", "alice-password");
        // Tab 3 is the profile.
        Fragment profile = MainScreen.tab(main, 3);
        // Clicks the settings menu item through the activity's shadow, then lets the settings
        // fragment be added before reading its rows.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        MainScreen.idle();
        ViewGroup rows = (ViewGroup) profile.getChildFragmentManager().findFragmentById(R.id.settings_layout).requireView();
        List<View> links = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // getClass() == keeps only rows that are exactly SettingsView, not subclasses, so the
            // list holds just the link rows in screen order.
            if (rows.getChildAt(i).getClass() == SettingsView.class) {
                links.add(rows.getChildAt(i));
            }
        }

        // the terms first, as the learner is logged in
        links.remove(0).performClick();
        // The terms open as a separate activity, so the test reads the started intent instead of
        // the current fragment.
        assertEquals(TOSActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the help row last, which opens the browser (InAppBrowserTest)
        links.remove(links.size() - 1);

        // the shipped configuration's dashboard pages: about, contact, disclaimer; each shows the
        // blocks of its data file
        List<Class<?>> pages = new ArrayList<>();
        for (View link : links) {
            // Each click opens a page fragment; back navigation must return to the profile before
            // the next link is clicked.
            link.performClick();
            Fragment page = MainScreen.current(main);
            pages.add(page.getClass());
            ViewGroup blocks = page.requireView().findViewById(R.id.blocks_content_layout);
            // A page counts as showing its data only with at least two block views.
            assertTrue(page + " shows no block", blocks.getChildCount() >= 2);
            main.getOnBackPressedDispatcher().onBackPressed();
            assertEquals(profile, MainScreen.current(main));
        }
        assertEquals(List.of(AboutFragment.class, ContactFragment.class, DisclaimerFragment.class), pages);

        // the contact page's button writes to the contact address with the device's mail app
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter mailTo = new IntentFilter(Intent.ACTION_SENDTO);
        mailTo.addCategory(Intent.CATEGORY_DEFAULT);
        mailTo.addDataScheme("mailto");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mailApp, mailTo);
        // Index 1 of the remaining links is the contact page, as the page list above shows.
        links.get(1).performClick();
        MainScreen.current(main).requireView().findViewById(R.id.fragment_about_contact_us_button).performClick();
        MainScreen.idle();
        // The started intent's data is a mailto URI; its scheme-specific part is the recipient
        // address.
        assertEquals("contact@example.org", shadowOf(main).getNextStartedActivity().getData().getSchemeSpecificPart());
    }
}
