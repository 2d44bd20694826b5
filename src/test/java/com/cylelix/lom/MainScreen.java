package com.cylelix.lom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.login.UserLoginWSEvent;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.instancesManager.InstancesManager;
import com.cylelix.lom.utils.messages.MessageQueue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Supplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: the running application's main screen against the stand-in learning server, with
 * the test beginning behind the licence check (switched off in memory by test code only).
 */
public final class MainScreen {

    private MainScreen() {
    }

    /** The main screen last started, to leave the app and come back to it. */
    public static ActivityController<MultiMainActivity> controller;

    /** Starts the server and the main screen, logged in as the given learner (null: as guest). */
    public static FragmentActivity start(String login, String password) {
        Application application = RuntimeEnvironment.getApplication();
        try {
            LearningServer.start();
            configure("licensing.enabled", false);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        InstancesManager.sharedInstance().useDefaultInstance();
        // messages queued by an earlier test of the class (the queue outlives its Realm)
        while (MessageQueue.sharedInstance().peekLastMessage() != null) {
            MessageQueue.sharedInstance().popLastMessage();
        }
        if (login == null) {
            LoginManager.sharedInstance().logUserAsGuest().subscribe();
            await(() -> Learner.learnerCreated() && Learner.currentLearner().learnerLoggedAsGuest() ? true : null);
        } else {
            LoginAnswer answer = new LoginAnswer();
            EventBus.getDefault().register(answer);
            LoginManager.sharedInstance().logUserWithLoginPassword(login, password);
            UserLoginWSEvent event = await(() -> answer.event);
            EventBus.getDefault().unregister(answer);
            LoginManager.sharedInstance().updateInAppUser(event.getResponseData(), false);
            await(() -> LoginManager.sharedInstance().userLogged() ? true : null);
        }
        releaseEarlierScreens();
        controller = Robolectric.buildActivity(MultiMainActivity.class,
                MultiMainActivity.Companion.getIntent(application, null, false)).setup();
        return controller.get();
    }

    /** The screens of an earlier test of the class, never closed, would still take the app's events. */
    static void releaseEarlierScreens() {
        try {
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
                if (subscriber instanceof Activity || subscriber instanceof Fragment || subscriber instanceof View) {
                    EventBus.getDefault().unregister(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static class LoginAnswer {
        UserLoginWSEvent event;

        @Subscribe
        public void onEvent(UserLoginWSEvent event) {
            this.event = event;
        }
    }

    /** Picks the instance of this name in the selector the video introduction's Start shows. */
    public static void chooseInstance(String name) {
        ListView instances = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < instances.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(instances.getAdapter().getItem(i)))) {
                instances.performItemClick(instances.getAdapter().getView(i, null, instances), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("No instance " + name);
    }

    /** Taps a bottom tab and returns the fragment it shows. */
    public static Fragment tab(FragmentActivity main, int position) {
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(position);
        return current(main);
    }

    /** The fragment the main screen shows now. */
    public static Fragment current(FragmentActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.root_fragment_container_view);
    }

    /** Changes the shipped configuration in memory for one test, e.g. "licensing.enabled". */
    public static void configure(String path, Object value) throws Exception {
        Field field = AppConfig.class.getDeclaredField("configuration");
        field.setAccessible(true);
        JSONObject json = (JSONObject) field.get(AppConfig.sharedInstance());
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            json = json.getJSONObject(keys[i]);
        }
        json.put(keys[keys.length - 1], value);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the server's answers to reach the main thread until the value is there. */
    public static <T> T await(Supplier<T> value) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Timed out");
    }

    /**
     * The list row (or, outside lists, the text view) showing the given text under root; null
     * when none does.
     */
    public static View itemWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View view = root;
            while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view.getParent() instanceof RecyclerView ? view : root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = itemWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view that shows this text, as a finger does: its nearest clickable ancestor, if enabled. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null || !view.isEnabled()) {
            throw new AssertionError("Nothing to tap shows " + text);
        }
        view.performClick();
        idle();
    }

    /** The shown view whose text is this one, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
