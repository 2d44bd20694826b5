/*
 * Builds a placeholder from a coloured oval with the initials drawn over it, sets it on the
 * inherited image hierarchy scaled with centre crop, then hands the URL to setAvatar so the
 * picture can take its place. The two-argument bind uses the shared assets manager; the
 * three-argument one takes it as a parameter.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * A round avatar that shows the person's initials on a coloured disc until (or instead of) the
 * picture.
 */
public class AvatarLettersView extends AvatarView {

    public AvatarLettersView(Context context) {
        super(context);
    }

    public AvatarLettersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarLettersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(String url, String letters) {
        bind(url, letters, AssetsManager.Companion.sharedInstance());
    }

    public void bind(String url, String letters, AssetsManager assetsManager) {
        final StyleManager styleManager = StyleManager.sharedInstance();
        final GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(styleManager.colorForKey("avatar.background"));
        // A null letters value becomes an empty string, so only the disc shows.
        final TextDrawable initials = new TextDrawable(letters == null ? "" : letters);
        initials.setTextColor(styleManager.colorForKey("avatar.text"));
        // Layer order matters: the disc is drawn first and the initials on top of it.
        getHierarchy().setPlaceholderImage(new LayerDrawable(new Drawable[]{disc, initials}), ScalingUtils.ScaleType.CENTER_CROP);
        setAvatar(assetsManager, url);
    }
}
