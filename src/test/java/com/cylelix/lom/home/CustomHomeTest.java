/*
 * Turns the custom home page on through reflection, logs a learner in against the stub learning
 * server and waits for the catalogue to sync. It then plays the home page's script by calling the
 * page's JavaScript bridge objects directly. The content bridge lists the categories and the
 * trainings of one category, and the navigation bridge opens a training, which must replace the
 * current screen with that training's detail. tearDown switches the flag back and stops the
 * server, because the flag lives on the configuration singleton that other tests share.
 */
package com.cylelix.lom.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.web.interfaces.AppContentWebInterface;
import com.cylelix.lom.utils.web.interfaces.NavigationWebInterface;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The customer's home page, switched on in memory: its bridge lists the catalogue and opens a training. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class CustomHomeTest {

    private static void customHome(boolean enabled) throws Exception {
        // customHomePageEnabled is a private field of the ConfigurationManager instance, so it is
        // written through reflection; the value stays until reset, hence the reset in tearDown.
        Field field = ConfigurationManager.get().getClass().getDeclaredField("customHomePageEnabled");
        field.setAccessible(true);
        field.setBoolean(ConfigurationManager.get(), enabled);
    }

    @After
    public void tearDown() throws Exception {
        customHome(false);
        LearningServer.stop();
    }

    /** The first entry of the page's list whose title is this one. */
    private static JSONObject titled(String json, String title) throws Exception {
        JSONArray list = new JSONArray(json);
        for (int i = 0; i < list.length(); i++) {
            if (title.equals(list.getJSONObject(i).getString("title"))) {
                return list.getJSONObject(i);
            }
        }
        // Throws rather than returning null so a missing title fails with the whole list in the
        // message.
        throw new AssertionError("Nothing titled " + title + " in " + json);
    }

    @Test
    public void homePageOpensATrainingOfItsCategory() throws Exception {
        // The flag is set before MainScreen.start so the home container holds a
        // CustomHomeFragment, which the cast below assumes.
        customHome(true);
        FragmentActivity main = MainScreen.start("alice", "alice-password");
        LoginManager.sharedInstance().synchronizeEverything();
        // The lambda gives null while fewer than two trainings are stored, so waiting goes on
        // until the sync has written them; idle then lets the screens refresh from the new data.
        MainScreen.await(() -> Training.allTrainings(RealmManager.sharedInstance().getDefaultRealm()).size() >= 2 ? true : null);
        MainScreen.idle();

        CustomHomeFragment home = (CustomHomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container_view);
        WebView page = home.requireView().findViewById(R.id.customHomeWebView);
        // The page is loaded from the application's bundled assets, not from the server.
        assertEquals("file:///android_asset/customer/home/index.html", shadowOf(page).getLastLoadedUrl());

        // what the page's script does: list the categories and their trainings, open one
        AppContentWebInterface content = (AppContentWebInterface) shadowOf(page).getJavascriptInterface("AppContentWebInterface");
        NavigationWebInterface navigation = (NavigationWebInterface) shadowOf(page).getJavascriptInterface("NavigationWebInterface");
        // The bridges take and return JSON strings: the category's uid is sent back as the id
        // field, and displayTrainingCourse gets the chosen training's uid the same way.
        JSONObject category = titled(content.getCategories(), "Our company");
        JSONObject training = titled(content.getTrainingCoursesForCategory(new JSONObject().put("id", category.getString("uid")).toString()), "Welcome to the team");
        navigation.displayTrainingCourse(new JSONObject().put("id", training.getString("uid")).toString());

        assertTrue(MainScreen.current(main) instanceof TrainingDetailFragment);
        assertNotNull(MainScreen.find(MainScreen.current(main).requireView(), "Welcome to the team"));
    }
}
