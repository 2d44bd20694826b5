package com.cylelix.lom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.DimenRes;
import androidx.core.content.res.ResourcesCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.FrescoUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * A banner image of a fixed ratio, inset by a horizontal padding (both dimension resources, so
 * they can differ on tablets and by orientation).
 */
public class HeaderImageView extends FrameLayout {

    private final SimpleDraweeView cover;
    @DimenRes
    private int paddingResource;

    public HeaderImageView(Context context) {
        this(context, null);
    }

    public HeaderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cover = new SimpleDraweeView(context);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public SimpleDraweeView getCover() {
        return cover;
    }

    /**
     * ratioResource is a float dimension: the width of the image over its height.
     */
    public void configure(@DimenRes int ratioResource, @DimenRes int paddingResource) {
        this.paddingResource = paddingResource;
        cover.setAspectRatio(ResourcesCompat.getFloat(getResources(), ratioResource));
        showPlaceholder(true);
        updatePadding();
    }

    /**
     * Reads the padding again, e.g. after a rotation.
     */
    public void updatePadding() {
        if (paddingResource == 0) {
            return;
        }
        final int padding = getResources().getDimensionPixelSize(paddingResource);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    public void setCover(AssetsManager assetsManager, String file) {
        assetsManager.setImageFromFileFresco(file, cover);
    }

    public void showPlaceholder(boolean show) {
        if (show) {
            FrescoUtils.INSTANCE.configurePlaceholderAndBackground(cover, StyleManager.sharedInstance());
        } else {
            cover.getHierarchy().setPlaceholderImage(null);
        }
    }
}
