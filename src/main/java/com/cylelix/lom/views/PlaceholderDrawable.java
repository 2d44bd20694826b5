/*
 * Placeholder drawable that fills its bounds with a solid color and draws a tinted icon, 55 by 50
 * dp, centered over it. The icon's position is recomputed in onBoundsChange, so it stays centered
 * whenever the host resizes the drawable.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.cylelix.lom.utils.Utils;

public class PlaceholderDrawable extends Drawable {

    /**
     * Stays null when the drawable is built with pictoResId -1; draw then paints only the
     * background.
     */
    private Drawable pictoDrawable;
    private Rect originalPictoBounds;
    private int backgroundColor;

    public PlaceholderDrawable(Context context, @DrawableRes int pictoResId, @ColorInt int pictoColor, @ColorInt int backgroundColor) {
        if (pictoResId != -1) {
            // mutate() gives this drawable its own state, so the color filter below doesn't tint
            // other users of the same resource.
            pictoDrawable = ContextCompat.getDrawable(context, pictoResId).mutate();
            // Given in dp and converted to pixels once here, so the icon keeps a fixed size
            // however large the drawable gets.
            final int pictoWidth = 55;
            final int pictoHeight = 50;
            originalPictoBounds = new Rect(
                    0,
                    0,
                    Utils.INSTANCE.dpToPixel(context, pictoWidth),
                    Utils.INSTANCE.dpToPixel(context, pictoHeight)
            );
            // SRC_IN keeps the icon's alpha shape and replaces its colors with pictoColor.
            pictoDrawable.setColorFilter(pictoColor, PorterDuff.Mode.SRC_IN);
            // Bounds are still empty at this point, so the icon is centered on the origin until
            // onBoundsChange recenters it.
            updatePictoPosition();
        }
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (pictoDrawable != null){
            pictoDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    private void updatePictoPosition(){

        if (pictoDrawable == null) return;

        // Center the picto inside the drawable bounds
        final Rect originalBounds = getBounds();
        // The copy keeps originalPictoBounds unshifted for the next recentering. Example: with
        // bounds of 300x200 px and an icon of 110x100 px, the offset is (95, 50), giving the rect
        // (95,50)-(205,150). Integer division drops half a pixel when the difference is odd.
        final Rect bounds = new Rect(originalPictoBounds);
        bounds.offset(
                (originalBounds.width() - originalPictoBounds.width())/2,
                (originalBounds.height() - originalPictoBounds.height())/2
        );
        pictoDrawable.setBounds(bounds);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updatePictoPosition();
    }

}
