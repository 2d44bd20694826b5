/*
 * Drives the in-app browser activity from two entry points: the help row of the settings panel,
 * and a partners' web-content training downloaded from the catalogue. webView builds the browser
 * activity from the intent the main screen started and returns its WebView. The shadow of that
 * WebView exposes the last loaded URL, the WebViewClient and the registered JavaScript interfaces.
 * The tests check which links stay in the page and which are intercepted, that the content bridge
 * answers with training data, and that a logout call from another thread ends in a confirmation
 * dialog.
 */
package com.cylelix.lom.players.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.catalog.CatalogJobsTest;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.profile.settings.SettingsView;
import com.cylelix.lom.publisher.PublisherContactTest;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.utils.web.interfaces.AppContentWebInterface;
import com.cylelix.lom.utils.web.interfaces.AppUtilsWebInterface;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The application's browser: browser actions of the help page's links, web interfaces of web content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class InAppBrowserTest {

    private static WebView webView(Intent intent) {
        // setup runs the activity through create, start and resume, so the WebView has been given
        // its URL before the shadow is read.
        return Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup().get().findViewById(R.id.webview);
    }

    @After
    public void tearDown() {
        LearningServer.stop();
    }

    @Test
    public void helpPageLinkRunsABrowserAction() throws Exception {
        FragmentActivity main = MainScreen.start("alice", "alice-password");
        // Tab 3 is the profile tab; the settings menu item opens the settings panel inside it, and
        // idle lets that fragment change run.
        Fragment profile = MainScreen.tab(main, 3);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        MainScreen.idle();
        ViewGroup rows = (ViewGroup) profile.getChildFragmentManager().findFragmentById(R.id.settings_layout).requireView();
        View help = null;
        // Rows are matched by exact class, so rows of SettingsView subclasses are skipped; if
        // several plain rows exist the last one is kept.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getClass() == SettingsView.class) {
                help = rows.getChildAt(i);
            }
        }
        help.performClick();

        // Clicking help starts the browser through an intent, which getNextStartedActivity hands
        // to webView to build the activity.
        WebView webView = webView(shadowOf(main).getNextStartedActivity());
        assertEquals("http://localhost/help", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false lets the WebView load a page under the help URL itself; the callback scheme with
        // name=close is taken by the application, which finishes the browser activity.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost/help/faq"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "com.cylelix.lom://callback?name=close"));
        assertTrue(((android.app.Activity) webView.getContext()).isFinishing());
    }

    /** Downloads the partners' web content from the catalogue: installed, it opens in the application's browser. */
    private static WebView webContent() {
        FragmentActivity main = CatalogJobsTest.openCatalogue();
        // Row 1 of the partners' category is the web-content training, and its download button
        // installs it.
        PublisherContactTest.openPartnerTraining(main, 1).findViewById(R.id.trainingDetailDownloadButton).performClick();
        Training training = EntitiesFactory.entityForUID("Training", "training-web");
        // training-web becomes accessible once installed, after which the main screen starts the
        // browser; the second wait picks up that started intent.
        MainScreen.await(() -> training.isAccessible() ? true : null);
        return webView(MainScreen.await(() -> shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void webContentAsksTheApplicationForContent() {
        WebView webView = webContent();
        assertEquals("http://localhost/content/safety/index.html", shadowOf(webView).getLastLoadedUrl());
        AppContentWebInterface content = (AppContentWebInterface) shadowOf(webView).getJavascriptInterface("AppContentWebInterface");
        // The bridge takes a JSON string with the training's id and answers with JSON that holds
        // its title.
        assertTrue(content.getTrainingCourse("{\"id\": \"training-web\"}").contains("\"title\":\"Safety first\""));
        // the web interfaces stay with the content: a link to another site is not loaded here
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost/content/safety/rules.html"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/page"));
    }

    @Test
    public void webContentLogoutAsksTheQuestion() throws Exception {
        AppUtilsWebInterface utils = (AppUtilsWebInterface) shadowOf(webContent()).getJavascriptInterface("AppUtilsWebInterface");
        // the page's script calls the bridge on the WebView's own thread
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Throwables are caught inside the thread because an exception there would not fail the
        // test; join makes sure the thread has ended before failure is read.
        Thread bridge = new Thread(() -> {
            try {
                utils.logout();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        bridge.start();
        bridge.join();
        assertNull(failure.get());
        // idle runs the main looper's pending work, so the dialog raised by logout exists before
        // getLatestDialog is read.
        MainScreen.idle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to log out?", ((TextView) question.findViewById(android.R.id.message)).getText().toString());
    }
}
