/*
 * FrameLayout that clips its children to a rounded rectangle and can stroke a rounded border over
 * them. The clip path and its bounds are rebuilt in onSizeChanged and setCornerRadius;
 * dispatchDraw then applies the clip, draws the children, and draws the border on top. Radius and
 * border width are given in dp and converted to pixels when set. The defaults are a 6 dp radius
 * and a 12 dp black border, which stays hidden until showBorder(true).
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cylelix.lom.utils.Utils;

public class RoundedCornerFrameLayout extends FrameLayout {

    private static final int DEFAULT_CORNER_RADIUS = 6;
    private Path clipPath;
    /**
     * Stays null until the first size change or draw; dispatchDraw builds it from the canvas size
     * if layout hasn't reported a size yet.
     */
    private RectF bounds;
    private float cornerRadius;
    private Paint borderPaint;
    private boolean showBorder = false;
    private static final int DEFAULT_BORDER_WIDTH = 12;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;


    public RoundedCornerFrameLayout(Context context) {
        super(context);
        bounds = null;
        init(context, null, 0);
    }

    public RoundedCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = null;
        init(context, attrs, 0);
    }

    public RoundedCornerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bounds = null;
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        setCornerRadius(DEFAULT_CORNER_RADIUS);
        configureBorder(DEFAULT_BORDER_WIDTH, DEFAULT_BORDER_COLOR);
        // Draws this view in a software layer, so the clipPath in dispatchDraw applies to the
        // children on that layer's canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClip(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving here lets restoreToCount undo the clip, so it doesn't affect anything drawn after
        // this view's children.
        final int saveCount = canvas.save();

        if (bounds == null) updateClip(canvas.getWidth(), canvas.getHeight());

        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        if (showBorder){
            // Drawn after the children and inside the clip. The stroke is centered on the bounds
            // edge, so about half its width falls outside and is cut off: the default 12 dp border
            // shows roughly 6 dp.
            canvas.drawRoundRect(bounds, cornerRadius , cornerRadius, borderPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    private void updateClip(int w, int h) {
        bounds = new RectF(0, 0, w, h);
        clipPath = new Path();
        // The clip path is rebuilt when the size or the corner radius changes, while the
        // border reads cornerRadius on every draw.
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    public void setCornerRadius(int radius){
        cornerRadius = Utils.INSTANCE.dpToPixel(getContext(), radius);
        // Rebuilds the path only once a size is known; before that, dispatchDraw builds it on the
        // first draw.
        if (bounds != null) updateClip((int) bounds.width(), (int) bounds.height());
        invalidate();
    }

    public void showBorder(boolean showBorder){
        this.showBorder = showBorder;
        invalidate();
    }

    public void configureBorder(int borderWidth, int borderColor){
        // Each call creates a new Paint, so later configureBorder calls replace the earlier
        // settings rather than adjust them.
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(Utils.INSTANCE.dpToPixel(getContext(), borderWidth));
        invalidate();
    }


}
