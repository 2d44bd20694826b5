/*
 * Fills a LinearLayout inside a NestedScrollView, both inflated from view_blocks_list.
 * configureWithBlocks either adds a sized empty view for a gap, or gets a view class from
 * viewForBlock, hands it the listener and managers, and appends it with the block spacing below.
 * The listener has to be set before configureWithBlocks, since each view receives it only when it
 * is built.
 */
package com.cylelix.lom.blocksList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.blocks.BlockImageView;
import com.cylelix.lom.blocksList.blocks.BlockItemView;
import com.cylelix.lom.blocksList.blocks.BlockQuoteView;
import com.cylelix.lom.blocksList.blocks.BlockTextImageView;
import com.cylelix.lom.blocksList.blocks.BlockTextView;
import com.cylelix.lom.blocksList.blocks.BlockTitleView;
import com.cylelix.lom.blocksList.blocks.BlockTrainingView;
import com.cylelix.lom.blocksList.blocks.BlockVideoView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.List;

/**
 * A scrolling column of content blocks, one view per block after its type, spaced by the style's
 * block spacing; a gap block is empty space of its value in dp.
 */
public class BlocksList extends FrameLayout {

    private final NestedScrollView scrollView;
    private final LinearLayout contentLayout;
    /**
     * Handed to each block view as it is built, so changing it later does not reach the views
     * already added.
     */
    private BlockItemView.BlockActionListener blockActionListener;

    public BlocksList(Context context) {
        this(context, null);
    }

    public BlocksList(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_blocks_list, this);
        scrollView = findViewById(R.id.blocks_scroll_view);
        contentLayout = findViewById(R.id.blocks_content_layout);
    }

    public NestedScrollView getScrollview() {
        return scrollView;
    }

    public LinearLayout getScrollViewContentLayout() {
        return contentLayout;
    }

    public void setBlockActionListener(BlockItemView.BlockActionListener blockActionListener) {
        this.blockActionListener = blockActionListener;
    }

    /**
     * Adds the views of the blocks after those already shown; callers rebuilding the list empty
     * getScrollViewContentLayout() first.
     */
    public void configureWithBlocks(List<? extends BlockInterface> blocks, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean blocksInTransition) {
        // The spacing is read in dp from the style's size table under "blockSpacing" and converted
        // to pixels once for all the blocks.
        int spacing = Utils.INSTANCE.dpToPixel(getContext(), styleManager.applicationUIFontSizeForKey("blockSpacing"));
        for (BlockInterface block : blocks) {
            if (block.blockType() == BlockType.GAP) {
                // The gap height goes through integerFromObject, so 20, "20" or 20.0 all give 20
                // dp. A missing or unreadable value gives a zero-height gap.
                int height = Utils.INSTANCE.dpToPixel(getContext(), ValuesUtils.integerFromObject(block.getValue()));
                contentLayout.addView(new View(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
                // A gap gets no listener and no margin of its own; the block before it still keeps
                // its spacing.
                continue;
            }
            BlockItemView blockView = viewForBlock(block);
            blockView.setBlockActionListener(blockActionListener);
            blockView.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, blocksInTransition);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Every block, the last one included, gets this margin, so the column ends with one
            // spacing of empty space.
            layoutParams.bottomMargin = spacing;
            contentLayout.addView(blockView, layoutParams);
        }
    }

    /**
     * Each view inflates the layout chosen by its own class in BlockItemView, so a type added here
     * needs a layout there. BlockTitleView, for example, gets the text layout.
     */
    private BlockItemView viewForBlock(BlockInterface block) {
        BlockType type = block.blockType();
        if (type == BlockType.TITLE) {
            return new BlockTitleView(getContext());
        } else if (type == BlockType.IMAGE) {
            return new BlockImageView(getContext());
        } else if (type == BlockType.TEXT_IMAGE) {
            return new BlockTextImageView(getContext());
        } else if (type == BlockType.VIDEO) {
            return new BlockVideoView(getContext());
        } else if (type == BlockType.QUOTE) {
            return new BlockQuoteView(getContext());
        } else if (type == BlockType.TRAINING) {
            return new BlockTrainingView(getContext());
        }
        // Text, banners, buttons and any other kind show their text.
        return new BlockTextView(getContext());
    }
}
