/*
 * Drives the main screen's search tab in a Robolectric activity. Each test instance logs in when
 * it is built. The helper types a query, sends the search action and waits until the loading view
 * is hidden, then returns the fragment so its result rows and empty-results view can be read.
 */
package com.cylelix.lom.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own freshly
     * logged-in activity.
     */
    private final FragmentActivity main = MainScreen.start("alice", "alice-password");

    private Fragment search(String query) {
        Fragment search = MainScreen.tab(main, 2);
        assertTrue(search instanceof SearchFragment);
        EditText input = search.requireView().findViewById(R.id.searchInput);
        input.setText(query);
        // Sends the keyboard's search action to the field, as pressing the search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // MainScreen.await keeps polling while the supplier returns null. Here it yields true once
        // the loading view is GONE, so a search still in flight keeps the test waiting instead of
        // reading an unfilled list.
        MainScreen.await(() -> search.requireView().findViewById(R.id.searchLoading).getVisibility() == View.GONE ? true : null);
        return search;
    }

    @Test
    public void searchFindsTrainingsAndArticles() {
        Fragment search = search("welcome");
        assertNotNull(MainScreen.itemWithText(search.requireView(), "Welcome to the team"));
        View article = MainScreen.itemWithText(search.requireView(), "Welcome aboard!");
        // Only the ending of the article row's subtitle is checked, so the leading part of its
        // date is not pinned.
        assertTrue(((TextView) article.findViewById(R.id.search_item_subtitle)).getText().toString().endsWith("/12/2026"));
        // With results shown, the empty-results view stays hidden.
        assertEquals(View.GONE, search.requireView().findViewById(R.id.searchNoData).getVisibility());
    }

    @Test
    public void searchWithoutResultsSaysSo() {
        // only in the records' ids
        Fragment search = search("activity");
        assertEquals(View.VISIBLE, search.requireView().findViewById(R.id.searchNoData).getVisibility());
    }
}
