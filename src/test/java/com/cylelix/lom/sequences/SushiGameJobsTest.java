/*
 * Plays the sushi-sorting game of the games training, driving its engine by reflection instead of
 * by touch. sortAll reads the fragment's private game field, lists its elements and sorts each one
 * under the answer its item model gives. One test waits for the end card and the posted session.
 * The other pushes another screen over the game and pops it, then sorts everything and leaves
 * before the end card; it passes if nothing throws while the looper keeps running.
 */
package com.cylelix.lom.sequences;

import static com.cylelix.lom.sequences.SequenceJobsTest.open;
import static com.cylelix.lom.sequences.SequenceJobsTest.postedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.wall.WallFragment;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sushi game of the "Games room" training, its engine played by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SushiGameJobsTest {

    private static Fragment openGame(String title) {
        return open("training-games", "Games room", title);
    }

    private static void start(View view) {
        view.findViewById(R.id.start_button).performClick();
        // Runs four seconds of queued main-looper work after the start click, before any element
        // is sorted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void sushiGameFlowsToItsEndCard() throws Exception {
        Fragment sushi = openGame("Sushi sort");
        View view = sushi.requireView();
        start(view);
        sortAll(sushi);
        // Two more seconds of looper time let the end card and the session post follow the last
        // sort.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JsonObject session = postedSession("sequence-games-sushi");
        // Sorting every element under its own answer gives a session flagged perfect.
        assertTrue(session.getAsJsonObject("data").get("perfect").getAsBoolean());
        assertTrue(MainScreen.find(view, "Perfect score!") != null);
    }

    @Test
    public void sushiGameBackFromTheBackStackThenLeftBeforeItsEndCard() throws Exception {
        Fragment sushi = openGame("Sushi sort");
        // a screen pushed over the game, then closed: the game's new view holds the game again
        NavigationUtils.INSTANCE.showFragment(WallFragment.newInstance());
        MainScreen.idle();
        NavigationUtils.INSTANCE.goBack();
        MainScreen.idle();
        ViewGroup container = sushi.requireView().findViewById(R.id.gameContainer);
        // After coming back, the recreated view's game container holds exactly one child.
        assertEquals(1, container.getChildCount());
        // all sorted, then left within the second before the end card: nothing more runs
        start(sushi.requireView());
        sortAll(sushi);
        // Leaves within two seconds of the last sort. This test has no assertion after this point,
        // so it fails only if work still queued on the looper throws.
        NavigationUtils.INSTANCE.goBack();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void sortAll(Fragment sushi) throws Exception {
        // getMethod finds public methods only, looked up on the runtime classes. sort is resolved
        // by the element's exact runtime class and String.
        Object game = field(sushi, "game");
        java.util.List<?> elements = (java.util.List<?>) game.getClass().getMethod("getElements").invoke(game);
        for (Object element : elements) {
            Object model = element.getClass().getMethod("getItemModel").invoke(element);
            String word = (String) model.getClass().getMethod("getAnswer").invoke(model);
            game.getClass().getMethod("sort", element.getClass(), String.class).invoke(game, element, word);
        }
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the fragment's own runtime class, not its superclasses,
        // and setAccessible lets a private field be read.
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
