/*
 * Draws a disc in the background colour, clips the image to the same circle, then strokes a border
 * over its edge. Both paints start transparent, so only the image shows until the setters give
 * them colours.
 */
package com.cylelix.modules.widget.circularImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image shown in a circle, on a round background, with a round border. */
public class CircularImageView extends AppCompatImageView
{
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    public CircularImageView(Context context)
    {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp wide; at density 2 that is 8 px.
        borderPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(0);
        backgroundPaint.setColor(0);
    }

    public void setBorderColor(int color)
    {
        borderPaint.setColor(color);
        invalidate();
    }

    /** The colour of the disc behind the image (the view's corners stay transparent). */
    @Override
    public void setBackgroundColor(int color)
    {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        final float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Half the stroke is subtracted so the whole border fits inside the view. For example, a
        // 100 by 80 view with an 8 px stroke gives centre (50, 40) and radius 40 - 4 = 36.
        final float radius = Math.min(cx, cy) - borderPaint.getStrokeWidth() / 2f;
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        // The path is reused across draws, so it is reset before the new circle is added.
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring removes the clip before the border is drawn, so the outer half of the stroke
        // is not cut off.
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);
    }
}
