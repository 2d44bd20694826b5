/*
 * A text block with a bottom margin below the text, taken from the style's "blockSpacing" size and
 * converted from dp to pixels. It sets the margin after the parent has configured the text.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.widget.FrameLayout;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class BlockTitleView extends BlockTextView {

    public BlockTitleView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface block, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean blockInTransition) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, blockInTransition);

        // The text view's layout params must be FrameLayout params, or the cast throws. The params
        // are set back on the view so the new margin takes effect.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleTextView.getLayoutParams();
        layoutParams.bottomMargin = Utils.INSTANCE.dpToPixel(getContext(), styleManager.applicationUIFontSizeForKey("blockSpacing"));
        titleTextView.setLayoutParams(layoutParams);
    }

}
