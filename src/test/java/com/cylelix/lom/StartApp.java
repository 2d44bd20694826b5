package com.cylelix.lom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.cylelix.lom.stubserver.LearningServer;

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

/**
 * Starts the application as a device would: the stand-in learning server first, then the
 * manifest's LAUNCHER activity, then every activity a screen starts, until a screen waits for the
 * user. Prints each screen reached and saves a screenshot of it (target/screenshots).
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
                        + (activity.isFinishing() ? " (closed)" : "") + ", screenshot " + png.getPath());
                intent = nextStartedActivity(application, activity);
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
