// Stands in for Fresco's com.facebook.drawee.generic.GenericDraweeHierarchy: placeholder, scale types, focus point and rounding of a SimpleDraweeView.
package com.facebook.drawee.generic;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy
{
    private Drawable placeholderImage;
    private ScalingUtils.ScaleType placeholderImageScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
    private ScalingUtils.ScaleType actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP;
    private final PointF actualImageFocusPoint = new PointF(0.5f, 0.5f);
    private RoundingParams roundingParams;
    /** Told of every change, by the view showing this hierarchy. */
    private Runnable onChanged;

    /**
     * Not in Fresco's class: every setter below runs this callback so the view showing the
     * hierarchy can redraw at once.
     */
    public void setOnChanged(Runnable onChanged)
    {
        this.onChanged = onChanged;
    }

    private void changed()
    {
        if (onChanged != null)
        {
            onChanged.run();
        }
    }

    public void setPlaceholderImage(Drawable drawable)
    {
        placeholderImage = drawable;
        changed();
    }

    public void setPlaceholderImage(Drawable drawable, ScalingUtils.ScaleType scaleType)
    {
        placeholderImageScaleType = scaleType;
        setPlaceholderImage(drawable);
    }

    public Drawable getPlaceholderImage()
    {
        return placeholderImage;
    }

    public ScalingUtils.ScaleType getPlaceholderImageScaleType()
    {
        return placeholderImageScaleType;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType)
    {
        actualImageScaleType = scaleType;
        changed();
    }

    public ScalingUtils.ScaleType getActualImageScaleType()
    {
        return actualImageScaleType;
    }

    public void setActualImageFocusPoint(PointF focusPoint)
    {
        actualImageFocusPoint.set(focusPoint);
        changed();
    }

    public PointF getActualImageFocusPoint()
    {
        return actualImageFocusPoint;
    }

    public void setRoundingParams(RoundingParams roundingParams)
    {
        this.roundingParams = roundingParams;
        changed();
    }

    public RoundingParams getRoundingParams()
    {
        return roundingParams;
    }
}
