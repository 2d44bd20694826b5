// Stands in for Fresco's com.facebook.drawee.view.SimpleDraweeView: an ImageView that loads file, content, asset and http(s) URIs in the background (with the request's postprocessor) and shows its hierarchy's placeholder, scale type, focus point and rounding, at an optional aspect ratio.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Unlike Fresco's view, which draws through the hierarchy's layered drawable, this one puts the
 * chosen drawable straight on the ImageView.
 */
public class SimpleDraweeView extends ImageView
{
    /**
     * A plain thread pool with no memory or disk cache, unlike Fresco's pipeline, so every
     * controller set here reads and decodes its source again, at full size.
     */
    private static final ExecutorService LOADER = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "SimpleDraweeView");
        thread.setDaemon(true);
        return thread;
    });

    private GenericDraweeHierarchy hierarchy;
    /** The request being loaded or shown; null once a drawable is set directly. */
    private DraweeController controller;
    /** The loaded (or directly set) image; the placeholder shows while it is null. */
    private Drawable actualImage;
    /** Width over height; 0 keeps the layout's own height. */
    private float aspectRatio;
    private Matrix focusMatrix;
    private Path circle;
    private Paint paint;

    public SimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy)
    {
        super(context);
        this.hierarchy = hierarchy;
        hierarchy.setOnChanged(this::show);
    }

    public SimpleDraweeView(Context context)
    {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAspectRatio(float aspectRatio)
    {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public float getAspectRatio()
    {
        return aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Here the height always follows the width and padding is ignored; Fresco adjusts only a
        // wrap_content or zero dimension, and measures the ratio inside the padding.
        if (aspectRatio > 0)
        {
            // as Fresco's DraweeView: the height follows the measured width
            setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredWidth() / aspectRatio));
        }
    }

    public GenericDraweeHierarchy getHierarchy()
    {
        if (hierarchy == null)
        {
            hierarchy = new GenericDraweeHierarchy();
            hierarchy.setOnChanged(this::show);
        }
        return hierarchy;
    }

    @Override
    public void setImageURI(Uri uri)
    {
        setController(uri == null ? null : Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build())
                .build());
    }

    public DraweeController getController()
    {
        return controller;
    }

    public void setController(DraweeController controller)
    {
        this.controller = controller;
        actualImage = null;
        show();
        if (!(controller instanceof PipelineDraweeController))
        {
            return;
        }
        ImageRequest request = ((PipelineDraweeController) controller).getImageRequest();
        Context context = getContext().getApplicationContext();
        LOADER.execute(() -> {
            Bitmap bitmap = decode(context, request);
            if (bitmap != null)
            {
                post(() -> {
                    if (controller == this.controller)
                    {
                        actualImage = new BitmapDrawable(getResources(), bitmap);
                        show();
                    }
                });
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        // As in Fresco, a drawable set directly replaces whatever the controller would have shown.
        controller = null;
        actualImage = drawable;
        show();
    }

    private static Bitmap decode(Context context, ImageRequest request)
    {
        Uri uri = request.getSourceUri();
        try (InputStream in = open(context, uri))
        {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null)
            {
                throw new IOException("Not an image: " + uri);
            }
            if (request.getPostprocessor() != null)
            {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                request.getPostprocessor().process(bitmap);
            }
            return bitmap;
        }
        catch (IOException | RuntimeException e)
        {
            // A failed load is only logged and the placeholder stays; this stub has no failure or
            // retry image, as Fresco's hierarchy does.
            FLog.e("SimpleDraweeView", "Image not loaded: " + uri, e);
            return null;
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException
    {
        // Only http(s), asset and what the content resolver opens are read here; Fresco also
        // decodes res and data URIs.
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme))
        {
            Response response = Fresco.getOkHttpClient().newCall(new Request.Builder().url(uri.toString()).build()).execute();
            if (!response.isSuccessful())
            {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            return response.body().byteStream();
        }
        if ("asset".equals(scheme))
        {
            // Fresco's asset URIs: asset:///path/in/assets
            return context.getAssets().open(uri.getPath().substring(1));
        }
        // file, content and android.resource URIs
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null)
        {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    private void show()
    {
        super.setImageDrawable(actualImage != null ? actualImage : getHierarchy().getPlaceholderImage());
        applyScaleType();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        applyScaleType();
    }

    private void applyScaleType()
    {
        ScalingUtils.ScaleType type = actualImage != null
                ? getHierarchy().getActualImageScaleType()
                : getHierarchy().getPlaceholderImageScaleType();
        if (type != ScalingUtils.ScaleType.FOCUS_CROP)
        {
            setScaleType(ScaleType.valueOf(type.name()));
            return;
        }
        Drawable drawable = getDrawable();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
        {
            setScaleType(ScaleType.CENTER_CROP);
            return;
        }
        // Cover the view, with the focus point as near the centre as the image edges allow.
        float scaledWidth = drawable.getIntrinsicWidth();
        float scaledHeight = drawable.getIntrinsicHeight();
        float scale = Math.max(width / scaledWidth, height / scaledHeight);
        scaledWidth *= scale;
        scaledHeight *= scale;
        PointF focus = getHierarchy().getActualImageFocusPoint();
        float dx = Math.max(width - scaledWidth, Math.min(0, width / 2 - focus.x * scaledWidth));
        float dy = Math.max(height - scaledHeight, Math.min(0, height / 2 - focus.y * scaledHeight));
        if (focusMatrix == null)
        {
            focusMatrix = new Matrix();
        }
        focusMatrix.setScale(scale, scale);
        focusMatrix.postTranslate(Math.round(dx), Math.round(dy));
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(focusMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        RoundingParams rounding = getHierarchy().getRoundingParams();
        if (rounding == null)
        {
            super.onDraw(canvas);
            return;
        }
        if (circle == null)
        {
            circle = new Path();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        circle.rewind();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);

        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();

        if (rounding.getOverlayColor() != 0)
        {
            // The overlay fills the corners outside the circle.
            circle.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            circle.setFillType(Path.FillType.EVEN_ODD);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(rounding.getOverlayColor());
            canvas.drawPath(circle, paint);
            circle.setFillType(Path.FillType.WINDING);
        }
        if (rounding.getBorderWidth() > 0)
        {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(rounding.getBorderWidth());
            paint.setColor(rounding.getBorderColor());
            canvas.drawCircle(cx, cy, radius - rounding.getBorderWidth() / 2, paint);
        }
    }
}
