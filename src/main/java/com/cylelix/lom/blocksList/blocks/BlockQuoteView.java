/*
 * Styles a quote block: a tinted icon, a separator, the quote text and its author line. The colors
 * come from the style manager, and the keys it reads depend on whether the block is shown inside a
 * transition. Configuration calls the parent's configure first, then sets colors, then styles both
 * texts. In a transition it finally overlays the transition text color on both texts.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class BlockQuoteView extends BlockItemView {

    @BindView(R.id.picto)
    protected AppCompatImageView pictoImageView;
    @BindView(R.id.quote)
    protected TextView quoteTextView;
    @BindView(R.id.separator)
    protected View separatorView;
    @BindView(R.id.author)
    protected TextView authorTextView;

    public BlockQuoteView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface block, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean blockInTransition) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, blockInTransition);

        // In a transition the icon and the separator both read the same
        // "sequence.transition.picto.color" key, so they always match. Outside a transition each
        // reads its own quote key.
        String keyPictoColor = blockInTransition ? "sequence.transition.picto.color" : "blocks.quote.picto";
        String keySeparatorColor = blockInTransition ? "sequence.transition.picto.color" : "blocks.quote.separator";

        separatorView.setBackgroundColor(styleManager.colorForKey(keySeparatorColor));

        DrawableUtils.tintImageDrawable(pictoImageView, styleManager.colorForKey(keyPictoColor));

        // Placeholders in the block text are resolved before parsing, so the styled text shows the
        // resolved content.
        TextViewExtensionsKt.styleWithParser(quoteTextView,
                StringUtils.resolvedStringPlaceholdersInContent(block.getText()),
                "blocks.quote.content.text",
                styleManager,
                null,
                false,
                false);

        // The block's value must be an ArchivableMap, or this cast throws ClassCastException. The
        // author is read from its "author" entry and converted to a string through ValuesUtils,
        // and its placeholders are resolved before styling.
        ArchivableMap value = (ArchivableMap) block.getValue();
        TextViewExtensionsKt.styleWithParser(authorTextView,
                StringUtils.resolvedStringPlaceholdersInContent(ValuesUtils.stringFromObject(value.get("author"))),
                "blocks.quote.author.text",
                styleManager,
                null,
                false,
                false);

        // These spans run after both texts have been set by styleWithParser, so they are added to
        // the content just styled rather than to text that is about to be replaced.
        if(blockInTransition) {
            TextViewExtensionsKt.addColorSpan(quoteTextView, styleManager.colorForKey("sequence.transition.text.color"));
            TextViewExtensionsKt.addColorSpan(authorTextView, styleManager.colorForKey("sequence.transition.text.color"));
        }
    }
}
