/*
 * Checks the ranking reached from a training detail after a sequence has been played. The test
 * opens and leaves a sequence, takes the points from its posted session, returns to the detail,
 * opens the ranking and waits for two rows. The first row must show rank 1, the learner's name and
 * the server's 120 points plus the session's points; the second row shows the other learner.
 */
package com.cylelix.lom.trainingDetail;

import static com.cylelix.lom.catalog.CatalogJobsTest.item;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.sequences.SequenceJobsTest;
import com.cylelix.lom.trainingDetail.ranking.TrainingDetailRankingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A training's ranking, opened from its detail, counts the session the learner has just played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class RankingTest {

    /**
     * Returns the text of the row's TextView with that id, as a String.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rankingCountsThePlayedSession() {
        Fragment sequence = SequenceJobsTest.open("training-welcome", "Welcome to the team", "Our values");
        FragmentActivity main = sequence.requireActivity();
        sequence.requireView().findViewById(R.id.back_button).performClick();
        // The points are taken from what was posted, so the expected total follows whatever the
        // sequence awards.
        int points = SequenceJobsTest.postedSession("sequence-values").get("points").getAsInt();

        // The back click returns to the training detail; the wait yields that fragment's view once
        // it is current.
        View detail = MainScreen.await(() -> MainScreen.current(main) instanceof TrainingDetailFragment ? MainScreen.current(main).requireView() : null);
        detail.findViewById(R.id.trainingDetailRankingButton).performClick();
        // The wait yields the ranking's list once the ranking fragment is current.
        RecyclerView list = MainScreen.await(() -> MainScreen.current(main) instanceof TrainingDetailRankingFragment ? (RecyclerView) MainScreen.current(main).requireView().findViewById(R.id.list_recycler_view) : null);
        // Waits until the adapter holds exactly two learners.
        MainScreen.await(() -> list.getAdapter().getItemCount() == 2 ? true : null);

        // the server's 120 points and the session's put Alice ahead of Bob's 125
        View first = item(list, 0);
        assertEquals("1", text(first, R.id.rank));
        assertEquals("Alice Martin", text(first, R.id.name));
        // For example, with the 20 points SequenceJobsTest checks for this sequence, the total is
        // 140, which is ahead of 125.
        assertEquals(String.valueOf(120 + points), text(first, R.id.points));
        assertEquals("Bob Durand", text(item(list, 1), R.id.name));
    }
}
