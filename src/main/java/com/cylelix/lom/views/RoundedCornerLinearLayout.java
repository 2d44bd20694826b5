/*
 * LinearLayout that clips its children to a rounded rectangle and can stroke a rounded border over
 * them. onSizeChanged builds the clip path and bounds, and dispatchDraw applies the clip, draws
 * the children, and then draws the border. Radius and border width are given in dp and converted
 * to pixels; the defaults are a 6 dp radius and a 12 dp black border, hidden until
 * showBorder(true).
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cylelix.lom.utils.Utils;

public class RoundedCornerLinearLayout extends LinearLayout {

    private static final int DEFAULT_CORNER_RADIUS = 6;
    private Path clipPath;
    /**
     * Stays null until the first size change or draw; dispatchDraw falls back to the canvas size
     * if layout hasn't reported one yet.
     */
    private RectF bounds;
    private float cornerRadius;
    private Paint borderPaint;
    private boolean showBorder = false;
    private static final int DEFAULT_BORDER_WIDTH = 12;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

    public RoundedCornerLinearLayout(Context context) {
        super(context);
        bounds = null;
        init(context, null, 0);
    }

    public RoundedCornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = null;
        init(context, attrs, 0);
    }

    public RoundedCornerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bounds = null;
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        setCornerRadius(DEFAULT_CORNER_RADIUS);
        configureBorder(DEFAULT_BORDER_WIDTH, DEFAULT_BORDER_COLOR);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClip(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving here lets restoreToCount undo the clip, so later drawing outside this view isn't
        // clipped.
        final int saveCount = canvas.save();

        if (bounds == null) updateClip(canvas.getWidth(), canvas.getHeight());

        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        if (showBorder){
            // Drawn after the children and inside the clip, so about half of the centered stroke
            // falls outside: the default 12 dp border shows roughly 6 dp.
            canvas.drawRoundRect(bounds, cornerRadius , cornerRadius, borderPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    private void updateClip(int w, int h) {
        bounds = new RectF(0, 0, w, h);
        clipPath = new Path();
        // The path keeps the radius in effect when it was built, while the border reads
        // cornerRadius again on every draw.
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    public void setCornerRadius(int radius){
        // Stored in pixels; the path is rebuilt only in onSizeChanged or on the first draw.
        cornerRadius = Utils.INSTANCE.dpToPixel(getContext(), radius);
        invalidate();
    }

    public void showBorder(boolean showBorder){
        this.showBorder = showBorder;
        invalidate();
    }

    public void configureBorder(int borderWidth, int borderColor){
        // Each call creates a new Paint, so settings from earlier configureBorder calls are
        // replaced, not merged.
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(Utils.INSTANCE.dpToPixel(getContext(), borderWidth));
        invalidate();
    }
}
