/*
 * Fresco image view with a fixed width-to-height ratio and a placeholder made of a background
 * color plus a tinted icon. configure sets both of these, and setImage loads the URL through
 * AssetsManager.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.FrescoUtils;

public class RatioPlaceholderImageView extends SimpleDraweeView {

    public RatioPlaceholderImageView(Context context) {
        super(context);
        init(context);
    }

    public RatioPlaceholderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RatioPlaceholderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
    }

    public void configure(float ratio, @ColorInt int backgroundColor, @ColorInt int pictoColor, @DrawableRes int pictoRes){
        // The aspect ratio is width divided by height: 1.5 on a 300 px wide view gives a 200 px
        // height. Unlike setRatio, configure leaves adjustViewBounds untouched.
        setAspectRatio(ratio);
        setPlaceholder(pictoRes, backgroundColor, pictoColor);
    }

    public void setRatio(float ratio){
        setAspectRatio(ratio);
        setAdjustViewBounds(true);
    }

    public void setPlaceholder(@DrawableRes int pictoRes, @ColorInt int backgroundColor, @ColorInt int pictoColor){
        // Argument orders differ: this method takes resource, background, icon color, while
        // FrescoUtils receives resource, icon color, background. Check the order when calling
        // either one.
        FrescoUtils.INSTANCE.configurePlaceholderAndBackground(this, pictoRes, pictoColor, backgroundColor);
    }

    public void setImage(AssetsManager assetsManager, String imageURL){
        assetsManager.setImageFromFileFresco(imageURL, this);
    }
}
