package com.cylelix.lom.players.browser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.TrainingWebContent;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.web.interfaces.AppContentWebInterface;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The application's browser: browser actions of a page's links, web interfaces of web content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class InAppBrowserTest {

    private static WebView webView(Intent intent) {
        return Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup().get().findViewById(R.id.webview);
    }

    @Test
    public void pageLinkRunsABrowserAction() {
        WebView webView = webView(InAppBrowserActivity.getIntent(RuntimeEnvironment.getApplication(), "http://localhost/help", "Help", true, true, false));
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost/help/faq"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "com.cylelix.lom://callback?name=close"));
        assertTrue(((android.app.Activity) webView.getContext()).isFinishing());
    }

    @Test
    public void webContentAsksTheApplicationForContent() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        realm.deleteAll();
        realm.createObject(RealmLearner.class).loginComplete = true;
        RealmTraining training = realm.createObject(RealmTraining.class);
        training.uid = "safety";
        training.title = "Safety first";
        training.type = 1;
        training.url = "http://localhost/content/safety/index.html";
        realm.commitTransaction();

        WebView webView = webView(InAppBrowserActivity.getIntentForTrainingWebContent(RuntimeEnvironment.getApplication(),
                (TrainingWebContent) EntitiesFactory.entityForUID("Training", "safety"), null));
        AppContentWebInterface content = (AppContentWebInterface) shadowOf(webView).getJavascriptInterface("AppContentWebInterface");

        assertTrue(content.getTrainingCourse("{\"id\": \"safety\"}").contains("\"title\":\"Safety first\""));
    }
}
