/*
 * Exercises the comments screen of a wall article through the real main screen and the stub
 * learning server. openComments opens the article's comments and waits for a known comment, and
 * each test then types, clicks or long-presses rows. The tests check the view and the JSON the
 * server received. The small helpers look views up on the fragment held in comments. The reply
 * test swaps that field to the thread's fragment and back, so every helper follows whichever
 * screen is current. settle drains the main looper after each test.
 */
package com.cylelix.lom.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.stubserver.LearningServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The comments of the wall's "Welcome aboard!" article, as Alice writes them. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Field initialisers run once per test instance, so each test logs in on a new main screen.
     */
    private final FragmentActivity main = MainScreen.start("alice", "alice-password");
    /**
     * The comments fragment the helpers act on; reassigned when a test moves into or out of a
     * reply thread.
     */
    private Fragment comments;

    @Before
    public void openComments() {
        // Tab 0 is the wall.
        Fragment wall = MainScreen.tab(main, 0);
        // The article row may appear only after the wall loads, so the test polls for it before
        // clicking.
        MainScreen.await(() -> MainScreen.itemWithText(wall.requireView(), "Welcome aboard!")).performClick();
        MainScreen.current(main).requireView().findViewById(R.id.articleCommentsButton).performClick();
        comments = MainScreen.current(main);
        assertTrue(comments instanceof CommentsFragment);
        // Waits for the server's comments to be listed before any test starts.
        MainScreen.await(() -> row("See you there!"));
    }

    /** Runs what the last step left for later (left pending, it upsets the next test's screen). */
    @After
    public void settle() {
        // Advances the main looper by one second of fake time so that delayed posts run before
        // teardown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns null while no row of the comments list shows the text, which is what the await calls
     * poll on.
     */
    private View row(String text) {
        return MainScreen.itemWithText(comments.requireView().findViewById(R.id.recyclerView), text);
    }

    private EditText input() {
        return comments.requireView().findViewById(R.id.inputView);
    }

    private View sendButton() {
        return comments.requireView().findViewById(R.id.sendButton);
    }

    /** Long-presses the row and picks the action of the menu. */
    private void act(String text, String action) {
        row(text).performLongClick();
        ListView actions = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < actions.getCount(); i++) {
            if (action.equals(actions.getItemAtPosition(i))) {
                actions.performItemClick(actions.getAdapter().getView(i, null, actions), i, i);
            }
        }
        MainScreen.idle();
    }

    /** Pulls the list to refresh and waits for the server's answer. */
    private void refresh() {
        ((CommentsFragment) comments).onRefresh();
        MainScreen.await(() -> comments.requireView().<SwipeRefreshLayout>findViewById(R.id.swipeRefreshLayout).isRefreshing() ? null : true);
    }

    /** The last comment posted to the server, when it begins with the text. */
    private JsonObject lastPosted(String start) {
        List<JsonElement> posted = LearningServer.posted("comments");
        JsonObject last = posted.isEmpty() ? null : posted.get(posted.size() - 1).getAsJsonObject();
        return last != null && last.get("message").getAsString().startsWith(start) ? last : null;
    }

    @Test
    public void postsCommentWithMentionAndLinkPreview() {
        // Text is appended in pieces so the input sees the "@" trigger on its own before the
        // search letters.
        input().append("Hi ");
        input().append("@");
        input().append("bo");
        // Picks the suggested learner from the mention list once the search results appear.
        MainScreen.await(() -> MainScreen.itemWithText(comments.requireView().findViewById(R.id.mentionedUsersView), "Bob Durand")).performClick();
        input().append(" see www.example.org/news");
        // The link preview appears only after the URL is typed and recognised; the test waits for
        // it before sending.
        MainScreen.await(() -> comments.requireView().findViewById(R.id.attachmentPreviewView).getVisibility() == View.VISIBLE ? true : null);
        sendButton().performClick();

        JsonObject posted = MainScreen.await(() -> lastPosted("Hi <mention"));
        String message = posted.get("message").getAsString();
        // The mention is sent as a tag carrying the learner id, and the pattern accepts one or
        // more spaces after it. The URL also goes as the first attachment.
        assertTrue(message, message.matches("Hi <mention id=\"learner-bob\">Bob Durand</mention> +see www.example.org/news"));
        assertEquals("www.example.org/news", posted.getAsJsonArray("attachments").get(0).getAsJsonObject().get("url").getAsString());
        // The input is cleared after sending.
        assertEquals("", input().getText().toString());
    }

    @Test
    public void likeIsKeptByTheServer() {
        TextView like = row("See you there!").findViewById(R.id.likeView);
        // The fixture comment starts with one like; the click raises the shown count to 2 at once.
        assertEquals("1", like.getText().toString());
        like.performClick();
        assertEquals("2", like.getText().toString());
        // pulled to refresh, the comment comes back from the server with the like
        refresh();
        // The row is looked up again because refreshing rebuilds the list's views.
        assertEquals("2", ((TextView) row("See you there!").findViewById(R.id.likeView)).getText().toString());
    }

    @Test
    public void repliesToAComment() {
        // Keeps the communication's fragment so the test can return to it after the thread.
        Fragment communication = comments;
        row("See you there!").findViewById(R.id.answerView).performClick();
        comments = MainScreen.current(main);
        // The reply button opens the thread in a new fragment; the helpers now act on it.
        assertNotSame(communication, comments);
        MainScreen.await(() -> row("See you there!"));
        input().append("Thanks Bob");
        sendButton().performClick();
        MainScreen.await(() -> row("Thanks Bob"));
        assertEquals("Thanks Bob", lastPosted("Thanks").get("message").getAsString());

        // back on the communication's comments, the server counts the reply
        main.onBackPressed();
        // After back navigation the helpers must point at the communication's fragment again.
        comments = communication;
        refresh();
        // The answer counter reads 1 only once the refresh brings the server's count.
        assertEquals("1", ((TextView) row("See you there!").findViewById(R.id.answerView)).getText().toString());

        // deleting the thread's only reply leaves the thread open on its comment
        row("See you there!").findViewById(R.id.answerView).performClick();
        comments = MainScreen.current(main);
        MainScreen.await(() -> row("Thanks Bob"));
        act("Thanks Bob", "DELETE");
        MainScreen.await(() -> row("Thanks Bob") == null ? true : null);
        // Same fragment still current, so the delete did not close the thread.
        assertSame(comments, MainScreen.current(main));
        assertNotNull(row("See you there!"));
    }

    @Test
    public void ownCommentIsEditedThenDeleted() {
        // EDIT loads the comment's text into the input; sending it then updates the existing row.
        act("Count me in", "EDIT");
        assertEquals("Count me in", input().getText().toString());
        input().setText("Count me in too");
        sendButton().performClick();
        MainScreen.await(() -> row("Count me in too"));

        act("Count me in too", "DELETE");
        MainScreen.await(() -> row("Count me in too") == null ? true : null);
        // Refreshing shows the deletion is kept by the server, not only removed from the list.
        refresh();
        assertNull(row("Count me in too"));
    }

    @Test
    public void emptyCommentIsRefused() {
        // The send button stays hidden for an empty input and for whitespace and newlines only,
        // and shows once real text is typed.
        assertEquals(View.GONE, sendButton().getVisibility());
        input().append("  \n ");
        assertEquals(View.GONE, sendButton().getVisibility());
        input().append("ok");
        assertEquals(View.VISIBLE, sendButton().getVisibility());
    }
}
