/*
 * Starts the app as "alice" under Robolectric and drives the wall through MainScreen helpers.
 * Items are awaited until the lists, which load after the screen opens, contain them, and only
 * then clicked or checked. Fragments are re-read from MainScreen.current after each navigation
 * rather than kept. The article helper is shared by the listing test and the comments test.
 */
package com.cylelix.lom.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.comments.CommentsFragment;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.views.HeaderImageView;
import com.cylelix.lom.wall.details.WallArticleDetailFragment;
import com.cylelix.lom.wall.items.featured.HomeFeaturedView;
import com.cylelix.lom.wall.notifications.NotificationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The wall tab against the stand-in server: its communications, notifications and comments, on a
 * screen tall enough to show a page of comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class WallTest {

    /**
     * Created anew for every test, since JUnit builds a fresh instance per test method, so each
     * test begins logged in on its own activity.
     */
    private final FragmentActivity main = MainScreen.start("alice", "alice-password");

    /** Opens the article "Tips of the week" from the wall. */
    private Fragment openArticle() {
        // Checks that tab 0 is the wall, waits for "Tips of the week", clicks it and returns the
        // fragment that is then current, the article detail.
        Fragment wall = MainScreen.tab(main, 0);
        assertTrue(wall instanceof WallFragment);
        MainScreen.await(() -> MainScreen.itemWithText(wall.requireView(), "Tips of the week")).performClick();
        return MainScreen.current(main);
    }

    @Test
    public void wallListsCommunicationsAndOpensOne() {
        Fragment wall = MainScreen.tab(main, 0);
        MainScreen.await(() -> MainScreen.itemWithText(wall.requireView(), "Tips of the week"));
        // Checked without waiting, as it is expected in the same loaded list as the item awaited
        // just above.
        assertNotNull(MainScreen.itemWithText(wall.requireView(), "Our website"));

        Fragment article = openArticle();
        assertTrue(article instanceof WallArticleDetailFragment);
        assertNotNull(MainScreen.itemWithText(article.requireView(), "Share your best tip."));
    }

    @Test
    public void wallShowsTheFeaturedCard() {
        Fragment wall = MainScreen.tab(main, 0);
        // Waits until the text is inside a HomeFeaturedView, not merely present, since the
        // featured card is the view this test rebinds.
        MainScreen.await(() -> MainScreen.itemWithText(wall.requireView(), "Welcome aboard!") instanceof HomeFeaturedView ? true : null);
        // recycled from a communication with a featured image, rebound to this one without: no cover
        HomeFeaturedView card = (HomeFeaturedView) MainScreen.itemWithText(wall.requireView(), "Welcome aboard!");
        HeaderImageView cover = card.findViewById(R.id.homeFeaturedImageView);
        // Giving the cover an image first means it has a controller, so a null controller after
        // bind shows that binding a communication without a featured image cleared it.
        cover.setCover(AssetsManager.Companion.sharedInstance(), "http://localhost/content/images/cover.png");
        card.bind((Communication) EntitiesFactory.entityForUID("Communication", "communication-1"));
        assertNull(cover.getCover().getController());
    }

    @Test
    public void duelForATrainingNotDownloadedSaysSo() {
        Fragment wall = MainScreen.tab(main, 0);
        MainScreen.await(() -> MainScreen.itemWithText(wall.requireView(), "Bob challenges you")).performClick();
        // Idling commits the duel dialog so it can be found by its "dialog" tag; the second idle
        // lets the work started by the yes click produce its toast.
        MainScreen.idle();
        DialogFragment duel = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        duel.requireView().findViewById(R.id.yes_button).performClick();
        MainScreen.idle();
        assertEquals("The server can not be reached. Check your connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsOpenFromTheBellAndAreRead() {
        MainScreen.tab(main, 0);
        // Clicks the bell item of the activity's options menu through Robolectric, after the wall
        // tab has been shown.
        shadowOf(main).clickMenuItem(R.id.action_notifications);
        Fragment notifications = MainScreen.current(main);
        assertTrue(notifications instanceof NotificationsFragment);
        View row = MainScreen.await(() -> MainScreen.itemWithText(notifications.requireView(), "Bob replied to your comment"));
        // The row's selected state is what this test reads as "read": it is not selected before
        // the row is opened.
        assertFalse(row.isSelected());

        // opening it shows the comment's thread and marks it read on the server
        row.performClick();
        MainScreen.await(() -> MainScreen.current(main) instanceof CommentsFragment ? true : null);
        // After back, the current fragment is fetched again rather than reusing the earlier
        // reference, and the row is awaited until it is selected, as its read state comes back
        // from the server.
        main.onBackPressed();
        Fragment again = MainScreen.current(main);
        assertTrue(again instanceof NotificationsFragment);
        MainScreen.await(() -> MainScreen.itemWithText(again.requireView(), "Bob replied to your comment").isSelected() ? true : null);
    }

    @Test
    public void communicationCommentsArePaged() {
        Fragment article = openArticle();
        article.requireView().findViewById(R.id.articleCommentsButton).performClick();
        Fragment comments = MainScreen.current(main);
        assertTrue(comments instanceof CommentsFragment);
        // the last page first, below a row that loads the previous comments
        MainScreen.await(() -> MainScreen.itemWithText(comments.requireView(), "Tip 21"));
        // Tip 2 is already on the first page shown, while Tip 1 only appears after the previous
        // page is loaded.
        assertNotNull(MainScreen.itemWithText(comments.requireView(), "Tip 2"));
        assertNull(MainScreen.itemWithText(comments.requireView(), "Tip 1"));

        MainScreen.itemWithText(comments.requireView(), "See previous comments").performClick();
        MainScreen.await(() -> MainScreen.itemWithText(comments.requireView(), "Tip 1"));
        // Once the oldest comment is loaded, the row for previous comments is gone.
        assertNull(MainScreen.itemWithText(comments.requireView(), "See previous comments"));
    }
}
