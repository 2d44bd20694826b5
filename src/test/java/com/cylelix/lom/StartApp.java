package com.cylelix.lom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.cylelix.lom.introduction.IntroductionActivity;
import com.cylelix.lom.login.LoginActivity;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.videoIntroduction.VideoIntroductionActivity;
import com.cylelix.lom.welcome.WelcomeActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the application as a device would: the stand-in learning server first, then the
 * manifest's LAUNCHER activity, then every activity a screen starts. Where a screen waits for the
 * user, does what a user does to go on (Start, the Password instance, alice's login, the
 * introduction's last page, Continue).
 * Prints each screen reached and saves a screenshot of it (target/screenshots).
 * README: mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=com.cylelix.lom.StartApp -Drobolectric.usePreinstrumentedJars=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        LearningServer.start();
        try {
            Application application = RuntimeEnvironment.getApplication();
            // What a device has and Robolectric leaves unset: its identifier (the licence check
            // reads it).
            Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
            Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(screenClass, intent).setup().get();
                settle();
                File png = Screenshots.save(activity, screen + "-" + screenClass.getSimpleName());
                System.out.println("Screen " + screen + ": " + screenClass.getName()
                        + (activity.isFinishing() ? closedWhy(activity) : "") + ", screenshot " + png.getPath());
                intent = nextStartedActivity(application, activity);
                if (intent == null && !activity.isFinishing() && tapToGoOn(activity)) {
                    settle();
                    intent = nextStartedActivity(application, activity);
                }
            }
        } finally {
            LearningServer.stop();
        }
    }

    /**
     * Lets the screen's delayed work and the answers of the server reach the main thread.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static String closedWhy(Activity activity) {
        return activity instanceof AbstractMainActivity && AppConfig.sharedInstance().licensingEnabled()
                ? " (closed: licensing is on and the licence check refused)" : " (closed)";
    }

    /**
     * Taps what a user taps on a screen that waits, false when the screen is not one of those.
     */
    private static boolean tapToGoOn(Activity activity) throws Exception {
        if (activity instanceof VideoIntroductionActivity) {
            activity.findViewById(R.id.startButton).performClick();
            File png = Screenshots.save(ShadowDialog.getLatestDialog().getWindow(), "instance-choice");
            System.out.println("  taps Start: the instance choice, screenshot " + png.getPath() + "; chooses Password");
            MainScreen.chooseInstance("Password");
            return true;
        }
        if (activity instanceof LoginActivity) {
            System.out.println("  logs in as alice");
            ((EditText) activity.findViewById(R.id.loginEditText)).setText("alice");
            ((EditText) activity.findViewById(R.id.passwordEditText)).setText("alice-password");
            return activity.findViewById(R.id.loginButton).performClick();
        }
        if (activity instanceof IntroductionActivity) {
            ViewPager pager = activity.findViewById(R.id.viewPager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("  goes to the last page, taps Start");
            return activity.findViewById(R.id.continueButton).performClick();
        }
        if (activity instanceof WelcomeActivity) {
            System.out.println("  taps Continue");
            return activity.findViewById(R.id.endButton).performClick();
        }
        return false;
    }

    /**
     * The activity the screen started, null when it waits for the user or left the application.
     */
    private static Intent nextStartedActivity(Application application, Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(application).getNextStartedActivity();
        }
        if (next != null && next.getComponent() == null) {
            System.out.println("Leaves the application: " + next);
            return null;
        }
        return next;
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.out.println(result.wasSuccessful() ? "StartApp: OK" : "StartApp: FAILED");
        // Robolectric leaves non-daemon threads behind, for which exec:java would wait forever.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
