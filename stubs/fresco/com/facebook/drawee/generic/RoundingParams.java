// Stands in for Fresco's com.facebook.drawee.generic.RoundingParams: circle, border and overlay colour.
package com.facebook.drawee.generic;

public class RoundingParams
{
    private int borderColor;
    private float borderWidth;
    private int overlayColor;

    public static RoundingParams asCircle()
    {
        return new RoundingParams();
    }

    public RoundingParams setBorder(int color, float width)
    {
        borderColor = color;
        borderWidth = width;
        return this;
    }

    public RoundingParams setOverlayColor(int overlayColor)
    {
        this.overlayColor = overlayColor;
        return this;
    }

    public int getBorderColor()
    {
        return borderColor;
    }

    public float getBorderWidth()
    {
        return borderWidth;
    }

    /** 0 when no overlay is drawn around the circle. */
    public int getOverlayColor()
    {
        return overlayColor;
    }
}
