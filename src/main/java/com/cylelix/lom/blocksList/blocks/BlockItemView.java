package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the block views: inflates the layout of its kind of block, binds it, and keeps the block
 * and the managers it is shown with.
 */
public class BlockItemView extends FrameLayout {

    /**
     * Told when the learner looks at a block's image in full screen or plays its video.
     */
    public interface BlockActionListener {
        void blockDidDisplayImage(BlockInterface block);

        void blockDidPlayVideo(BlockInterface block);
    }

    protected BlockInterface block;
    protected AssetsManager assetsManager;
    protected StyleManager styleManager;
    protected BlockActionListener blockActionListener;

    public BlockItemView(Context context) {
        super(context);
        inflate(context, layoutForBlockView(getClass()), this);
        ButterKnife.bind(this);
    }

    public void configureWithBlockAndBackgroundColor(BlockInterface block, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean blockInTransition) {
        this.block = block;
        this.assetsManager = assetsManager;
        this.styleManager = styleManager;
        setBackgroundColor(backgroundColor);
    }

    public void setBlockActionListener(BlockActionListener blockActionListener) {
        this.blockActionListener = blockActionListener;
    }

    /**
     * Size of the block's image file, read without decoding it; 16:9 when the file is not here
     * (yet) or can not be read.
     */
    protected Point getImageSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (assetsManager.fileExists(block.getImage())) {
            try (InputStream inputStream = assetsManager.inputStreamForFile(block.getImage())) {
                BitmapFactory.decodeStream(inputStream, null, options);
            } catch (IOException e) {
                // default size below
            }
        }
        return options.outWidth > 0 && options.outHeight > 0 ? new Point(options.outWidth, options.outHeight) : new Point(16, 9);
    }

    private static int layoutForBlockView(Class<?> viewClass) {
        if (viewClass == BlockVideoView.class) {
            return R.layout.view_block_video;
        } else if (viewClass == BlockImageView.class) {
            return R.layout.view_block_image;
        } else if (viewClass == BlockTextImageView.class) {
            return R.layout.view_block_text_image;
        } else if (viewClass == BlockQuoteView.class) {
            return R.layout.view_block_quote;
        } else if (viewClass == BlockTrainingView.class) {
            return R.layout.view_block_training;
        }
        return R.layout.view_block_text;
    }
}
