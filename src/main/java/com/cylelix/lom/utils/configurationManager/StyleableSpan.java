/*
 * Styles a span with a key of the application-wide StyleManager, looking the key up again on every
 * measure and draw, so StyleManager.initialize must already have run.
 */
package com.cylelix.lom.utils.configurationManager;

import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

/**
 * Draws its text in a text style of the application's StyleManager: colour, font and size.
 */
public class StyleableSpan extends MetricAffectingSpan
{
    private final String styleKey;

    public StyleableSpan(String styleKey)
    {
        this.styleKey = styleKey;
    }

    @Override
    public void updateDrawState(TextPaint textPaint)
    {
        textPaint.setColor(StyleManager.sharedInstance().colorForKey(styleKey));
        // Measuring and drawing then share the same font and size.
        updateMeasureState(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint)
    {
        final StyleManager styleManager = StyleManager.sharedInstance();
        textPaint.setTypeface(styleManager.typefaceForKey(styleKey));
        final int size = styleManager.fontSizeForKey(styleKey);
        // A style without a size gives 0, so the paint keeps its size; otherwise the tablet-scaled
        // dp (15 becomes 18) is converted to pixels.
        if (size > 0)
        {
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().getDisplayMetrics()));
        }
    }
}
