package com.cylelix.lom.sequences;

import static com.cylelix.lom.sequences.SequenceJobsTest.open;
import static com.cylelix.lom.sequences.SequenceJobsTest.postedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.dialogs.quiz.duel.QuizDuelDialogFragment;
import com.cylelix.lom.sequences.quiz.result.QuizDuelResultFragment;
import com.cylelix.lom.sequences.quiz.result.QuizSoloResultFragment;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.utils.BackstackCode;
import com.cylelix.lom.utils.NavigationUtils;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sushi game of the "Games room" training, its engine played by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SushiGameJobsTest {

    static void dump(View view, String indent) {
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        String id = "";
        try { id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : ""; } catch (Exception e) { }
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text + (view.hasOnClickListeners() ? " [click]" : "") + (view.getVisibility() != View.VISIBLE ? " hidden" : "") + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    private static Fragment openGame(String title) {
        return open("training-games", "Games room", title);
    }

    private static void start(View view) {
        view.findViewById(R.id.start_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Answers the quiz question shown: right or wrong. */
    private static void answer(View view, boolean right) {
        boolean first = MainScreen.find(view, "4") != null;
        MainScreen.tap(view, first ? (right ? "4" : "5") : (right ? "Paris" : "Lyon"));
    }

    @Test
    public void sushiGameFlowsToItsEndCard() throws Exception {
        Fragment sushi = openGame("Sushi sort");
        View view = sushi.requireView();
        dump(view, "");
        start(view);
        dump(view, "");
        Object game = field(sushi, "game");
        java.util.List<?> elements = (java.util.List<?>) game.getClass().getMethod("getElements").invoke(game);
        for (Object element : elements) {
            Object model = element.getClass().getMethod("getItemModel").invoke(element);
            String word = (String) model.getClass().getMethod("getAnswer").invoke(model);
            game.getClass().getMethod("sort", element.getClass(), String.class).invoke(game, element, word);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dump(view, "");
        JsonObject session = postedSession("sequence-games-sushi");
        System.out.println("SESSION " + session);
    }

    private static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
