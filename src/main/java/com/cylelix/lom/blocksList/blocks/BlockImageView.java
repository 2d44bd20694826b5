package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.graphics.Point;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.RatioPlaceholderImageView;

/**
 * Image block at the ratio of its image; a tap shows a zoomable image in full screen.
 */
public class BlockImageView extends BlockItemView {

    @BindView(R.id.ratio_image)
    protected RatioPlaceholderImageView imageView;

    public BlockImageView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface block, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean blockInTransition) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, blockInTransition);

        Point size = getImageSize();
        float ratio = (float) size.x / (float) size.y;
        // Without a picto (videos draw their play button instead) only the ratio is set.
        if (getPlaceholderPicto() == -1) {
            imageView.setRatio(ratio);
        } else {
            imageView.configure(ratio, getPlaceholderPicto(),
                    styleManager.colorForKey("training.image.picto"),
                    styleManager.colorForKey("training.image.background"));
        }
        imageView.setImage(assetsManager, DrawableUtils.getUsableImagePath(assetsManager, block.getImage()));
    }

    @OnClick(R.id.ratio_image)
    protected void onClick() {
        if (block.isZoomable()) {
            if (blockActionListener != null) {
                blockActionListener.blockDidDisplayImage(block);
            }
            NavigationUtils.INSTANCE.showFullScreenImage(assetsManager, DrawableUtils.getUsableImagePath(assetsManager, block.getImage()));
        }
    }

    /**
     * Picto of the placeholder shown until the image is there, -1 for none.
     */
    protected int getPlaceholderPicto() {
        return R.drawable.ic_no_image;
    }
}
