/*
 * Circular image view built on Fresco's SimpleDraweeView. Every constructor applies circle
 * rounding and center-crop scaling. Callers then set a placeholder, an optional border and the
 * image URL. Image loading and the placeholder lookup are delegated to AssetsManager, and the
 * border to FrescoUtils.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.FrescoUtils;

public class AvatarView extends SimpleDraweeView {

    public AvatarView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    public AvatarView(Context context) {
        super(context);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs after the superclass constructor has built the hierarchy, which is why getHierarchy()
     * can be used here in every constructor.
     */
    private void init(){
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
    }

    public void setPlaceholder(AssetsManager assetsManager, String placeholderImage){
        // placeholderImage is a file name resolved through AssetsManager, and the placeholder is
        // center-cropped the same way as the loaded image.
        Drawable drawable = assetsManager.imageForFile(placeholderImage);
        getHierarchy().setPlaceholderImage(drawable, ScalingUtils.ScaleType.CENTER_CROP);
    }

    public void setBorder(@ColorInt int borderColor, float borderWidth){
        // borderWidth is passed through unchanged, so its unit is whatever FrescoUtils.addBorder
        // expects.
        FrescoUtils.INSTANCE.addBorder(this, borderColor, borderWidth);
    }

    public void setAvatar(AssetsManager assetsManager, String imageURL){
        // Loading and caching are left to AssetsManager, which receives this view as the target.
        assetsManager.setImageFromFileFresco(imageURL, this);
    }
}
