/*
 * A Robolectric test opens the catalogue with CatalogJobsTest's helpers, downloads the
 * "training-welcome" training from its second catalogue entry, and opens the training's second
 * entry. It then searches the view tree for the BlocksList and checks the block views in its
 * content layout, in order, and the first block's title.
 */
package com.cylelix.lom.blocksList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;

import com.cylelix.lom.blocksList.blocks.BlockImageView;
import com.cylelix.lom.blocksList.blocks.BlockQuoteView;
import com.cylelix.lom.blocksList.blocks.BlockTextImageView;
import com.cylelix.lom.blocksList.blocks.BlockTrainingView;
import com.cylelix.lom.blocksList.blocks.BlockVideoView;
import com.cylelix.lom.blocksList.blocks.BlockTextView;
import com.cylelix.lom.blocksList.blocks.BlockTitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.cylelix.lom.catalog.CatalogJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The block views of a card, in a training downloaded from the catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class BlocksJobsTest {

    private FragmentActivity main;

    @Before
    public void openCatalogue() {
        // Each test starts from an opened catalogue, as CatalogJobsTest sets it up.
        main = CatalogJobsTest.openCatalogue();
    }

    @Test
    public void downloadedSequenceShowsItsBlocks() {
        // The second item of the opened category is the training that gets downloaded.
        CatalogJobsTest.item(CatalogJobsTest.openCategory(main).findViewById(R.id.recycler_view), 1).performClick();
        View detail = CatalogJobsTest.download(main, MainScreen.current(main).requireView(), "training-welcome");
        // The second item of the training's detail list is the sequence whose blocks are checked.
        CatalogJobsTest.item(detail.findViewById(R.id.trainingDetailRecyclerView), 1).performClick();

        List<View> blocks = new ArrayList<>();
        // Collection is retried until some blocks are found; collect clears the list on each try
        // so entries are not counted twice.
        MainScreen.await(() -> { collect(MainScreen.current(main).getView(), blocks); return blocks.isEmpty() ? null : true; });
        // Seven blocks in this exact order, checked by their classes.
        assertEquals(List.of(BlockTitleView.class, BlockTextView.class, BlockImageView.class, BlockQuoteView.class, BlockTextImageView.class, BlockVideoView.class, BlockTrainingView.class), blocks.stream().map(Object::getClass).collect(Collectors.toList()));
        assertEquals("Our values", ((TextView) blocks.get(0).findViewById(R.id.title_text_view)).getText().toString());
    }

    private static void collect(View view, List<View> blocks) {
        // Cleared first, so a failed try leaves the list empty and the wait goes on.
        blocks.clear();
        BlocksList list = find(view);
        // A null list, when no BlocksList is found, adds nothing.
        for (int i = 0; list != null && i < list.getScrollViewContentLayout().getChildCount(); i++) {
            blocks.add(list.getScrollViewContentLayout().getChildAt(i));
        }
    }

    /**
     * Searches the tree depth-first, children in index order, and returns the first BlocksList
     * met, or null when there is none.
     */
    private static BlocksList find(View view) {
        if (view instanceof BlocksList) {
            return (BlocksList) view;
        }
        // Only a ViewGroup has children to search; any other view ends the loop at once.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            BlocksList list = find(((android.view.ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
