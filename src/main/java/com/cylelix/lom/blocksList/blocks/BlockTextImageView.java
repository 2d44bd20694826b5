/*
 * Shows an image block with a caption and an optional zoom button. Configuration sizes the image
 * view from a width-to-height ratio, hides the zoom button for non-zoomable blocks, loads the
 * image through the assets manager and sets the caption. A tap on the image opens it full screen,
 * but only for zoomable blocks. It uses the block, assets manager and listener held by the parent
 * view.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.RatioPlaceholderImageView;

public class BlockTextImageView extends BlockItemView {

    @BindView(R.id.ratio_image)
    protected RatioPlaceholderImageView imageView;
    @BindView(R.id.zoom)
    protected ImageView zoomButton;
    @BindView(R.id.root_layout)
    protected ViewGroup rootLayout;
    @BindView(R.id.main_layout)
    protected LinearLayout mainLayout;
    @BindView(R.id.title_text_view)
    protected TextView titleTextView;

    public BlockTextImageView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface block, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean blockInTransition) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, blockInTransition);

        // The ratio is width divided by height as floats. For example, a 1600 by 900 size gives
        // about 1.78, which is passed to the image view's configure call.
        Point size = getImageSize();
        float ratio = (float) size.x / (float) size.y;

        // The image view's layout params must be RelativeLayout params, or the cast throws. The
        // width fills the parent and the height wraps its content.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(layoutParams);
        imageView.configure(ratio, R.drawable.ic_no_image,
                styleManager.colorForKey("training.image.picto"),
                styleManager.colorForKey("training.image.background"));

        // The zoom button is hidden whenever the block is not zoomable. That matches onClick,
        // which does nothing for such blocks.
        UIUtils.hideViewsOnCondition(!block.isZoomable(), zoomButton);

        imageView.setImage(assetsManager, DrawableUtils.getUsableImagePath(assetsManager, block.getImage()));

        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setText(block.spannableText(), TextView.BufferType.SPANNABLE);
    }

    /**
     * The same zoomable check as configuration guards the tap. The listener, when one is set, is
     * told before the full-screen viewer opens with the resolved image path.
     */
    @OnClick(R.id.ratio_image)
    protected void onClick() {
        if(block.isZoomable()) {
            String url = DrawableUtils.getUsableImagePath(assetsManager, block.getImage());
            if(blockActionListener != null) {
                blockActionListener.blockDidDisplayImage(block);
            }
            NavigationUtils.INSTANCE.showFullScreenImage(assetsManager, url);
        }
    }
}
