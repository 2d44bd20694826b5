// Stands in for Fresco's com.facebook.drawee.drawable.ScalingUtils: the scale types the app uses.
package com.facebook.drawee.drawable;

public class ScalingUtils
{
    public enum ScaleType
    {
        CENTER,
        CENTER_CROP,
        CENTER_INSIDE,
        /** Like CENTER_CROP, but keeps the hierarchy's focus point as near the centre as possible. */
        FOCUS_CROP
    }
}
