/*
 * Draws one string centred horizontally and vertically inside the drawable's bounds, with the text
 * size set to a third of the bounds' height whenever the bounds change. The paint is built once in
 * the constructor. onBoundsChange sizes it, draw uses its font metrics to place the baseline, and
 * setAlpha, setColorFilter and setTextColor adjust it in place. A private helper set paints the
 * font metric lines over the bounds, using a second paint created on first use.
 */
package com.cylelix.lom.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class TextDrawable extends Drawable {
    private static final String TAG = "TextDrawable";
    private static final int DEFAULT_COLOR = Color.WHITE;

    private String mText;
    private Paint textPaint;
    private Paint debugPaint;

    public TextDrawable(String text) {
        // The text must not be null, since draw calls length on it.
        mText = text;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(DEFAULT_COLOR);
        // Centre alignment makes the x passed to drawText the middle of the text, which is why
        // draw passes the bounds' centerX.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect holderBounds = getBounds();
        Rect textBounds = new Rect();
        textPaint.getTextBounds(mText, 0, mText.length(), textBounds);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // Shifts the baseline down from the bounds' vertical middle. For example, with top -32,
        // ascent -28 and bottom 8, this is 4 + 8 = 12.
        float fontVerticalMiddle = ((fontMetrics.ascent - fontMetrics.top) + fontMetrics.bottom);
        float drawableVerticalMiddle = holderBounds.top + holderBounds.height() / 2.0f;
        // Continuing the example, bounds running from y 0 to 90 give a middle of 45 and a baseline
        // at 57.
        float offset = (drawableVerticalMiddle + fontVerticalMiddle);

        canvas.drawText(mText, 0, mText.length(), holderBounds.centerX(), offset, textPaint);
    }

    // Draws the font metric lines over the bounds for visual debugging
    private void debugFont(Canvas canvas, Rect holderBounds) {
        Log.d(TAG, "debugFont: bottom, descent, ascent, leading, top");
        Paint.FontMetrics metrics = textPaint.getFontMetrics();

        canvas.drawRect(holderBounds, getDebugPaint(Color.LTGRAY));

        float fontVerticalMiddle = ((metrics.ascent - metrics.top) + metrics.bottom);
        float drawableVerticalMiddle = holderBounds.height() / 2.0f;
        float offset = (drawableVerticalMiddle + fontVerticalMiddle);

        //top + bottom
        drawRect(canvas, holderBounds, offset + metrics.top, offset + metrics.bottom, Color.YELLOW);
        //ascending + descending
        drawRect(canvas, holderBounds, offset + metrics.ascent, offset + metrics.descent, Color.BLUE);
        drawRect(canvas, holderBounds, offset + 1, offset + 0, Color.RED);
    }

    private void drawRect(Canvas canvas, Rect holderBounds, float top, float bottom, int color) {
        canvas.drawRect(holderBounds.left, top, holderBounds.right, bottom, getDebugPaint(color));
    }


    /**
     * Creates the debug paint once and reuses it, recolouring it on each call. Its text size is
     * copied from textPaint only at creation.
     */
    private Paint getDebugPaint(int color) {
        if (debugPaint == null) {
            debugPaint = new Paint();
            debugPaint.setStrokeWidth(2);
            debugPaint.setTextSize(textPaint.getTextSize());
        }
        debugPaint.setColor(color);

        return debugPaint;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Text size follows the height: bounds 90px tall give 30px text. Until bounds are set, the
        // paint keeps its default size.
        int newwidth = bounds.height();
        textPaint.setTextSize(newwidth * 1f / 3);
    }

    @Override
    public int getOpacity() {
        // Reports translucent because only the glyphs are drawn and the rest of the bounds is left
        // untouched.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    public void setTextColor(int color) {
        // Paint.setColor sets the full ARGB value, so this replaces any alpha set earlier through
        // setAlpha. Call setAlpha afterwards to keep it.
        textPaint.setColor(color);
    }

}
