/*
 * Shows a text block as spannable text. The line spacing is read from the style manager's
 * "lineSpacing" size.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class BlockTextView extends BlockItemView {

    @BindView(R.id.title_text_view)
    protected TextView titleTextView;

    public BlockTextView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface block, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean blockInTransition) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, blockInTransition);

        // setLineSpacing takes an extra amount and a multiplier. With a "lineSpacing" of 4, each
        // line becomes 1.1 times its normal height plus 4 pixels.
        float lineSpacing = styleManager.applicationUIFontSizeForKey("lineSpacing");
        titleTextView.setLineSpacing(lineSpacing, 1.1f);

        titleTextView.setText(block.spannableText(), TextView.BufferType.SPANNABLE);
    }
}
