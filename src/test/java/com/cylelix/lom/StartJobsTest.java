/*
 * Robolectric tests walk the application's start-up screens one by one against LearningServer,
 * which is started afresh before each test, and check where each screen leads. Each screen is
 * built through start, which keeps its ActivityController so closeScreens can take it down
 * afterwards. The screen it launches is read back with startedBy and checked with assertStarted.
 * The helpers chain: startWithInstance taps the video introduction's Start and picks an instance,
 * loginScreen opens the LoginActivity that choice leads to, and logIn fills and sends the password
 * form. AppConfig's shared instance is cleared before each test, so configure changes from one
 * test never reach the next.
 */
package com.cylelix.lom;

import static com.cylelix.lom.MainScreen.await;
import static com.cylelix.lom.MainScreen.configure;
import static com.cylelix.lom.MainScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.badlogic.gdx.backends.android.SequenceGdxFragment;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.dialogs.store.TestLoadingDialogView;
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
import com.github.jrejaud.viewpagerindicator2.CirclePageIndicator;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
 * the instance choice, the login forms and lost password, terms, introduction, welcome and the main
 * screen behind its licence check, with the push messages it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The Robolectric application, used for its content resolver, for building the screens'
     * intents, and for reading intents started outside any one activity.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Every activity built by start, in build order, so closeScreens can tear each one down even
     * when an assertion failed part-way through a test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Filled by onEvent when the event bus delivers the login answer;
     * acceptedTermsCompleteTheLogin polls it until it is no longer null.
     */
    private UserLoginWSEvent loginAnswer;

    @Before
    public void startServer() throws Exception {
        // The server runs before each test, since every screen below asks it for data.
        LearningServer.start();
        // The shipped configuration, read again: the tests below change it in memory only.
        Field configuration = AppConfig.class.getDeclaredField("sharedInstance");
        configuration.setAccessible(true);
        // The first argument is null because the field is static, and the second clears it.
        configuration.set(null, null);
        // Every device has an identifier; the licence check reads it.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The server instance, as the video introduction's Start button chooses it.
        InstancesManager.sharedInstance().useDefaultInstance();
    }

    @After
    public void closeScreens() {
        // Screens are paused, then stopped, then destroyed, the order in which a real activity
        // leaves, so their own teardown code runs as it would on a device.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Only tests that registered this object with the event bus have a subscription to remove.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // a main screen from MainScreen.start would show the next test's dialogs too
        MainScreen.releaseEarlierScreens();
    }

    @Test
    public void splashOpensTheVideoIntroduction() {
        // The splash needs no extras; an empty intent is enough to reach its forward.
        Activity splash = start(SplashActivity.class, new Intent());
        assertStarted(VideoIntroductionActivity.class, startedBy(splash));
        // The splash closes itself, so Back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void logoutLinkOpensTheVideoIntroductionAndCloses() {
        // The logout link comes in as an ACTION_VIEW intent with the application's own scheme, as
        // the browser would deliver it.
        Activity forward = start(ForwardActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("com.cylelix.lom://globals.saml.didlogout")));
        assertStarted(VideoIntroductionActivity.class, startedBy(forward));
        assertTrue(forward.isFinishing());
    }

    @Test
    public void startAsGuestGoesOnToTheIntroduction() {
        // With the Guest instance there is no login form: the video introduction leads straight to
        // the introduction.
        assertStarted(IntroductionActivity.class, startWithInstance("Guest"));
        assertTrue(Learner.currentLearner().learnerLoggedAsGuest());
    }

    @Test
    public void passwordLoginGoesOnToTheIntroduction() {
        // logIn only sends the form; the login screen itself is returned so the next screen can be
        // read from it.
        Activity login = logIn("alice", "alice-password");
        assertStarted(IntroductionActivity.class, startedBy(login));
        assertTrue(LoginManager.sharedInstance().userLogged());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity login = logIn("alice", "wrong-password");
        // The toast is compared with the localized text, so the check holds in whatever language
        // the strings resolve to.
        assertEquals(LocalizationManager.localizedString("LoginViewController.wrongCredentials.message"), await(ShadowToast::getTextOfLatestToast));
        assertFalse(LoginManager.sharedInstance().userLogged());
        // A refused login opens no screen at all.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerOpensTheRegistrationPageOnceTheTermsAreAccepted() {
        // The terms dialog shows first; the registration page opens only after acceptTerms.
        FragmentActivity login = loginScreen("Password");
        login.findViewById(R.id.registerButton).performClick();
        acceptTerms(login);
        assertEquals("http://localhost/register", startedBy(login).getStringExtra("extra_url"));
    }

    @Test
    public void secretQuestionCountsDownAndTheRightAnswerOpensTheResetPage() {
        FragmentActivity login = loginScreen("Password");
        login.findViewById(R.id.forgottenPasswordTextView).performClick();
        // The lambda answers null until the fragment tagged "dialog" exists.
        DialogFragment dialog = await(() -> (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog"));
        // Runs the main looper so the dialog's view exists before send reads it through
        // requireView.
        idle();
        // bob has 3 attempts left: his question comes
        send(dialog, "bob");
        View question = answered(dialog);
        assertEquals("Name of your first pet?", ((TextView) question.findViewById(R.id.description)).getText().toString());
        // A wrong answer takes one attempt off bob's three, so the message that follows is built
        // with COUNT 2.
        send(dialog, "Cat");
        View wrongAnswer = answered(dialog);
        assertEquals(LocalizationManager.localizedStringWithPlaceholders("LostCredentialsPopupViewController.wrongAnswer.manyAttempts.message", Map.of("COUNT", "2")),
                ((TextView) wrongAnswer.findViewById(R.id.description)).getText().toString());
        // The error screen's yes button goes back to the question, so a second answer can be sent.
        wrongAnswer.findViewById(R.id.yes_button).performClick();
        send(dialog, "Rex");
        // Only the prefix is checked; the rest of the reset path is issued by the server and not
        // fixed.
        assertTrue(startedBy(login).getStringExtra("extra_url").startsWith("http://localhost/reset-password/"));
    }

    @Test
    public void samlSignInEndsAtTheAppsLinkAndABadTokenIsRefused() throws Exception {
        FragmentActivity login = loginScreen("SAML");
        WebView webView = login.findViewById(R.id.webview);
        // The last loaded URL stays null until the WebView has been given its sign-in page.
        String page = await(() -> shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://localhost/saml/login", page);
        // No real browser runs, so the test plays its part: each redirect target is handed to the
        // page's WebViewClient just as the WebView would.
        WebViewClient browser = shadowOf(webView).getWebViewClient();

        // A link with a token the server never issued must be refused with the same text as a
        // wrong password.
        browser.shouldOverrideUrlLoading(webView, "com.cylelix.lom://callback?name=autoLogin&authToken=not-issued");
        assertEquals(LocalizationManager.localizedString("LoginViewController.wrongCredentials.message"), await(ShadowToast::getTextOfLatestToast));
        assertFalse(LoginManager.sharedInstance().userLogged());

        // signIn sends the form to the server and returns the address it redirects to, which is
        // the link the app takes over.
        browser.shouldOverrideUrlLoading(webView, signIn(page, "alice", "alice-password"));
        assertStarted(IntroductionActivity.class, startedBy(login));
        assertEquals("alice", Learner.currentLearner().getLogin());
    }

    @Test
    public void webPageSignInLogsIn() throws Exception {
        FragmentActivity login = loginScreen("Web page");
        WebView webView = login.findViewById(R.id.webview);
        String page = await(() -> shadowOf(webView).getLastLoadedUrl());
        // The same sign-in as the SAML test, but the page is the "Web page" instance's own.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, signIn(page, "alice", "alice-password"));
        assertStarted(IntroductionActivity.class, startedBy(login));
        assertTrue(LoginManager.sharedInstance().userLogged());
    }

    @Test
    public void scormCodeLogsInOnceTheTermsAreAccepted() {
        FragmentActivity login = loginScreen("SCORM code");
        ((EditText) login.findViewById(R.id.loginEditText)).setText("SCORM-UNKNOWN");
        login.findViewById(R.id.loginButton).performClick();
        // The terms are asked again on each send, so they are accepted once for each code.
        acceptTerms(login);
        assertEquals(LocalizationManager.localizedString("LoginViewController.wrongCode.message"), await(ShadowToast::getTextOfLatestToast));

        ((EditText) login.findViewById(R.id.loginEditText)).setText("SCORM-ALICE");
        login.findViewById(R.id.loginButton).performClick();
        acceptTerms(login);
        // A known code brings a welcome AlertDialog; its positive button lets the login go on.
        AlertDialog welcome = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStarted(IntroductionActivity.class, startedBy(login));
        assertEquals("alice", Learner.currentLearner().getLogin());
    }

    @Test
    public void acceptedTermsCompleteTheLogin() {
        // Registers so the login answer, which no screen receives here, comes to onEvent.
        EventBus.getDefault().register(this);
        // Bob has not accepted the terms yet: his login waits for them.
        LoginManager.sharedInstance().logUserWithLoginPassword("bob", "bob-password");
        await(() -> loginAnswer);
        // The answer is handed to the login manager by hand, which is what starts the terms screen
        // for a user who has not accepted them.
        LoginManager.sharedInstance().updateInAppUser(loginAnswer.getResponseData(), false);
        // The terms screen is started from the application, not from an activity, so its intent is
        // read from the application's shadow.
        Intent termsIntent = await(() -> shadowOf(application).getNextStartedActivity());
        assertStarted(TOSActivity.class, termsIntent);

        // The terms screen is built from the very intent that was asked for, so it keeps that
        // intent's extras.
        Activity terms = start(TOSActivity.class, termsIntent);
        terms.findViewById(R.id.acceptButton).performClick();
        // Waits until the terms screen closes after Accept, then checks that the waiting login
        // went through.
        await(() -> terms.isFinishing() ? terms : null);
        assertTrue(LoginManager.sharedInstance().userLogged());
    }

    @Test
    public void introductionPagesEndOnTheWelcomeScreen() {
        Activity introduction = start(IntroductionActivity.class, IntroductionActivity.Companion.getIntent(application, null));
        ViewPager pager = introduction.findViewById(R.id.viewPager);
        // Three pages, so index 2 is the last.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Lets the pager settle on the last page before its views are read.
        idle();
        // the last page's button and selected dot stand out from its background
        Button start = introduction.findViewById(R.id.continueButton);
        // The background colour of the image on the page that holds the button, found through the
        // button's parent.
        int page = ((ColorDrawable) ((View) start.getParent()).findViewById(R.id.image).getBackground()).getColor();
        assertNotEquals(page, start.getCurrentTextColor());
        assertNotEquals(page, ((CirclePageIndicator) introduction.findViewById(R.id.viewPagerIndicator)).getFillColor());
        start.performClick();
        assertStarted(WelcomeActivity.class, startedBy(introduction));
        // Reaching the welcome screen also records that the introduction was seen.
        assertTrue(PreferencesUtils.get("has_shown_intro", false));
    }

    @Test
    public void welcomeScreenContinuesToTheMainScreen() {
        Activity welcome = start(WelcomeActivity.class, WelcomeActivity.Companion.getIntent(application, null));
        // The flag is set as soon as the welcome screen opens, before its button is pressed.
        assertTrue(PreferencesUtils.get("has_seen_welcome", false));
        welcome.findViewById(R.id.endButton).performClick();
        assertStarted(MultiMainActivity.class, startedBy(welcome));
    }

    @Test
    public void mainScreenShowsItsTabsBehindTheLicenceCheck() throws Exception {
        // With licensing off, the main screen stays open without a licence answer.
        configure("licensing.enabled", false);
        FragmentActivity main = startMainScreenAsGuest();
        AHBottomNavigation tabs = main.findViewById(R.id.bottom_navigation);
        // Wall, trainings, search and profile: the apps tab waits for home sections.
        assertEquals(4, tabs.getItemsCount());
        // The first tab shown in the root container is the wall.
        assertTrue(await(() -> main.getSupportFragmentManager().findFragmentById(R.id.root_fragment_container_view)) instanceof WallFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void licenceRefusalClosesTheMainScreen() {
        // With the shipped licensing setting left on, the licence check ends with the main screen
        // finishing itself.
        Activity main = startMainScreenAsGuest();
        // The lambda answers null while the screen is still open, so this waits for it to finish.
        assertNotNull(await(() -> main.isFinishing() ? main : null));
    }

    @Test
    public void gameScreenOpensOnTheMainScreen() throws Exception {
        configure("licensing.enabled", false);
        FragmentActivity main = startMainScreenAsGuest();
        Fragment game = new Game();
        // The game fragment goes through the same navigation helper as the application's own
        // fragments.
        NavigationUtils.INSTANCE.showFragment(game);
        idle();
        // The root container now holds the game itself, not a copy or a wrapper.
        assertSame(game, main.getSupportFragmentManager().findFragmentById(R.id.root_fragment_container_view));
    }

    /** A libGDX sequence screen, which is no AbstractFragment. */
    public static class Game extends SequenceGdxFragment {
        @Override
        protected int getLayoutResource() {
            // The layout the libGDX fragment inflates for its content.
            return R.layout.fragment_sequence_default;
        }
    }

    @Test
    public void expiredSessionShowsOneDialog() throws Exception {
        configure("licensing.enabled", false);
        // Logs alice in and opens her main screen.
        FragmentActivity main = MainScreen.start("alice", "alice-password");
        // From here the server refuses every session, so the screen's next requests come back
        // expired.
        LearningServer.expireSessions();
        // A pause and resume make the main screen send its requests again, and these now meet the
        // expired session.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        // Each poll runs 100 ms of looper time, until at least one dialog has been shown.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowDialog.getShownDialogs().isEmpty() ? null : true;
        });
        // the other expired answers that follow show none
        for (int i = 0; i < 30; i++) {
            // Thirty rounds of 100 ms of looper time, each with 30 ms of real time for background
            // answers, about 3 s of looper time in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        // The dialog list is never cleared, so one entry means no later answer added a second
        // dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pushMessageIsShownByTheMainScreen() throws Exception {
        configure("licensing.enabled", false);
        MainScreen.start("alice", "alice-password");
        // The messaging service is built by Robolectric and given a message whose data carries
        // only the "message" entry, as a push would arrive.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(Map.of("message", "A new training is out")));
        idle();
        // The text is looked for in the latest dialog's decor view, so it must be on screen inside
        // that dialog.
        assertNotNull(MainScreen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "A new training is out"));
    }

    @Subscribe
    public void onEvent(UserLoginWSEvent event) {
        // Runs on the event bus when a login answer is posted; only the latest answer is kept.
        loginAnswer = event;
    }

    private FragmentActivity startMainScreenAsGuest() {
        // The guest login returns a stream, and subscribing is what sends it; its result is read
        // from Learner below.
        LoginManager.sharedInstance().logUserAsGuest().subscribe();
        // The main screen is built only once a guest learner exists, since it reads the current
        // learner.
        await(() -> Learner.learnerCreated() && Learner.currentLearner().learnerLoggedAsGuest() ? true : null);
        return start(MultiMainActivity.class, MultiMainActivity.Companion.getIntent(application, null, false));
    }

    /** The video introduction's Start, then the instance of this name: the screen it leads to. */
    private Intent startWithInstance(String name) {
        // The video introduction needs no extras beyond those its own getIntent builds.
        Activity videoIntroduction = start(VideoIntroductionActivity.class, VideoIntroductionActivity.Companion.getIntent(application, null));
        videoIntroduction.findViewById(R.id.startButton).performClick();
        // The instance list opens from the Start button; the instance is picked by its shown name.
        MainScreen.chooseInstance(name);
        // The screen that choosing the instance opened, read from the video introduction.
        return startedBy(videoIntroduction);
    }

    private FragmentActivity loginScreen(String instance) {
        Intent intent = startWithInstance(instance);
        // Fails early if the instance leads anywhere but the login screen.
        assertStarted(LoginActivity.class, intent);
        return start(LoginActivity.class, intent);
    }

    private static void acceptTerms(FragmentActivity activity) {
        // The terms dialog is the fragment tagged "dialog" on the given activity; the lambda
        // answers null until it appears.
        DialogFragment terms = await(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        // The dialog's view must exist before its checkbox is read.
        idle();
        ((CheckBox) terms.requireView().findViewById(R.id.checkbox)).setChecked(true);
        terms.requireView().findViewById(R.id.button).performClick();
        // Runs the accept click's work before the caller checks what followed.
        idle();
    }

    /** Types into the lost password dialog's screen and sends it. */
    private static void send(DialogFragment dialog, String text) {
        // The flipper shows one step of the dialog at a time; the current view is the step that is
        // on screen now.
        View screen = ((ViewFlipper) dialog.requireView().findViewById(R.id.content_layout)).getCurrentView();
        ((EditText) screen.findViewById(R.id.edit)).setText(text);
        screen.findViewById(R.id.yes_button).performClick();
    }

    /** The lost password dialog's screen once the server answered. */
    private static View answered(DialogFragment dialog) {
        ViewFlipper screens = dialog.requireView().findViewById(R.id.content_layout);
        // While the server has not yet answered, the flipper shows its loading view; the screen
        // after it is the answer.
        return await(() -> screens.getCurrentView() instanceof TestLoadingDialogView ? null : screens.getCurrentView());
    }

    /** What the sign-in page's form does in the browser: where the server sends it next. */
    private static String signIn(String page, String login, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the 302 and its Location header stay readable.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        // The body is the form's two fields joined as login=…&password=…, written in UTF-8.
        connection.getOutputStream().write(("login=" + login + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        assertEquals(302, connection.getResponseCode());
        // The Location header is the redirect target the browser would be sent to.
        return connection.getHeaderField("Location");
    }

    private Activity logIn(String login, String password) {
        // Always the "Password" instance, whose screen has both fields.
        Activity activity = loginScreen("Password");
        ((EditText) activity.findViewById(R.id.loginEditText)).setText(login);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume and makes it visible, so its
        // views can be clicked at once.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Kept so closeScreens can take the screen down after the test.
        controllers.add(controller);
        return controller.get();
    }

    private static Intent startedBy(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so a second call returns the
        // screen started after it, or null.
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    private static void assertStarted(Class<? extends Activity> screen, Intent intent) {
        // Only the target class is compared, not the extras.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
