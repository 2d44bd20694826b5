package com.cylelix.lom;

import static com.cylelix.lom.MainScreen.await;
import static com.cylelix.lom.MainScreen.configure;
import static com.cylelix.lom.MainScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.badlogic.gdx.backends.android.SequenceGdxFragment;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.introduction.IntroductionActivity;
import com.cylelix.lom.login.LoginActivity;
import com.cylelix.lom.login.UserLoginWSEvent;
import com.cylelix.lom.splash.SplashActivity;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.tos.TOSActivity;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.instancesManager.InstancesManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.cylelix.lom.videoIntroduction.VideoIntroductionActivity;
import com.cylelix.lom.wall.WallFragment;
import com.cylelix.lom.welcome.WelcomeActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * The start of the application against the stand-in learning server: splash, video introduction,
 * the login forms, terms, introduction, welcome and the main screen behind its licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private UserLoginWSEvent loginAnswer;

    @Before
    public void startServer() throws Exception {
        LearningServer.start();
        // The shipped configuration, read again: the tests below change it in memory only.
        Field configuration = AppConfig.class.getDeclaredField("sharedInstance");
        configuration.setAccessible(true);
        configuration.set(null, null);
        // Every device has an identifier; the licence check reads it.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The server instance, as the video introduction's Start button chooses it.
        InstancesManager.sharedInstance().useDefaultInstance();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void splashOpensTheVideoIntroduction() {
        Activity splash = start(SplashActivity.class, new Intent());
        assertStarted(VideoIntroductionActivity.class, startedBy(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startAsGuestGoesOnToTheIntroduction() {
        Activity introduction = start(VideoIntroductionActivity.class, VideoIntroductionActivity.Companion.getIntent(application, null));
        introduction.findViewById(R.id.startButton).performClick();
        assertStarted(IntroductionActivity.class, startedBy(introduction));
        assertTrue(Learner.currentLearner().learnerLoggedAsGuest());
    }

    @Test
    public void passwordLoginGoesOnToTheIntroduction() {
        Activity login = logIn("alice", "alice-password");
        assertStarted(IntroductionActivity.class, startedBy(login));
        assertTrue(LoginManager.sharedInstance().userLogged());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity login = logIn("alice", "wrong-password");
        assertEquals(LocalizationManager.localizedString("LoginViewController.wrongCredentials.message"), await(ShadowToast::getTextOfLatestToast));
        assertFalse(LoginManager.sharedInstance().userLogged());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void samlLoginLoadsTheConfiguredPage() throws Exception {
        configure("login.methods", new JSONArray("[{\"type\": \"saml\", \"data\": null}]"));
        Activity login = start(LoginActivity.class, LoginActivity.Companion.getIntent(application, null));
        WebView webView = login.findViewById(R.id.webview);
        assertEquals("http://localhost/saml/login", await(() -> shadowOf(webView).getLastLoadedUrl()));
    }

    @Test
    public void scormCodeLogsInOnceTheTermsAreAccepted() throws Exception {
        configure("login.methods", new JSONArray("[{\"type\": \"scorm\", \"data\": null}]"));
        FragmentActivity login = start(LoginActivity.class, LoginActivity.Companion.getIntent(application, null));
        ((EditText) login.findViewById(R.id.loginEditText)).setText("SCORM-ALICE");
        login.findViewById(R.id.loginButton).performClick();

        DialogFragment terms = await(() -> (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog"));
        idle();
        ((CheckBox) terms.requireView().findViewById(R.id.checkbox)).setChecked(true);
        terms.requireView().findViewById(R.id.button).performClick();

        AlertDialog welcome = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStarted(IntroductionActivity.class, startedBy(login));
        assertEquals("alice", Learner.currentLearner().getLogin());
    }

    @Test
    public void acceptedTermsCompleteTheLogin() {
        EventBus.getDefault().register(this);
        // Bob has not accepted the terms yet: his login waits for them.
        LoginManager.sharedInstance().logUserWithLoginPassword("bob", "bob-password");
        await(() -> loginAnswer);
        LoginManager.sharedInstance().updateInAppUser(loginAnswer.getResponseData(), false);
        Intent termsIntent = await(() -> shadowOf(application).getNextStartedActivity());
        assertStarted(TOSActivity.class, termsIntent);

        Activity terms = start(TOSActivity.class, termsIntent);
        terms.findViewById(R.id.acceptButton).performClick();
        await(() -> terms.isFinishing() ? terms : null);
        assertTrue(LoginManager.sharedInstance().userLogged());
    }

    @Test
    public void introductionPagesEndOnTheMainScreen() {
        Activity introduction = start(IntroductionActivity.class, IntroductionActivity.Companion.getIntent(application, null));
        ViewPager pager = introduction.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        idle();
        introduction.findViewById(R.id.continueButton).performClick();
        assertStarted(MultiMainActivity.class, startedBy(introduction));
        assertTrue(PreferencesUtils.get("has_shown_intro", false));
    }

    @Test
    public void welcomeScreenContinuesToTheMainScreen() {
        Activity welcome = start(WelcomeActivity.class, WelcomeActivity.Companion.getIntent(application, null));
        assertTrue(PreferencesUtils.get("has_seen_welcome", false));
        welcome.findViewById(R.id.endButton).performClick();
        assertStarted(MultiMainActivity.class, startedBy(welcome));
    }

    @Test
    public void mainScreenShowsItsTabsBehindTheLicenceCheck() throws Exception {
        configure("licensing.enabled", false);
        FragmentActivity main = startMainScreenAsGuest();
        AHBottomNavigation tabs = main.findViewById(R.id.bottom_navigation);
        // Wall, trainings, search and profile: the apps tab waits for home sections.
        assertEquals(4, tabs.getItemsCount());
        assertTrue(await(() -> main.getSupportFragmentManager().findFragmentById(R.id.root_fragment_container_view)) instanceof WallFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void licenceRefusalClosesTheMainScreen() {
        Activity main = startMainScreenAsGuest();
        assertNotNull(await(() -> main.isFinishing() ? main : null));
    }

    @Test
    public void gameScreenOpensOnTheMainScreen() throws Exception {
        configure("licensing.enabled", false);
        FragmentActivity main = startMainScreenAsGuest();
        Fragment game = new Game();
        NavigationUtils.INSTANCE.showFragment(game);
        idle();
        assertSame(game, main.getSupportFragmentManager().findFragmentById(R.id.root_fragment_container_view));
    }

    /** A libGDX sequence screen, which is no AbstractFragment. */
    public static class Game extends SequenceGdxFragment {
        @Override
        protected int getLayoutResource() {
            return R.layout.fragment_sequence_default;
        }
    }

    @Test
    public void expiredSessionShowsOneDialog() throws Exception {
        configure("licensing.enabled", false);
        FragmentActivity main = MainScreen.start("alice", "alice-password");
        LearningServer.expireSessions();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Subscribe
    public void onEvent(UserLoginWSEvent event) {
        loginAnswer = event;
    }

    private FragmentActivity startMainScreenAsGuest() {
        LoginManager.sharedInstance().logUserAsGuest().subscribe();
        await(() -> Learner.learnerCreated() && Learner.currentLearner().learnerLoggedAsGuest() ? true : null);
        return start(MultiMainActivity.class, MultiMainActivity.Companion.getIntent(application, null, false));
    }

    private Activity logIn(String login, String password) {
        Activity activity = start(LoginActivity.class, LoginActivity.Companion.getIntent(application, null));
        ((EditText) activity.findViewById(R.id.loginEditText)).setText(login);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static Intent startedBy(Activity activity) {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    private static void assertStarted(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
