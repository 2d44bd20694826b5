// Stands in for code-scanner's com.budiyev.android.codescanner.CodeScanner: opens the camera and decodes its preview frames with ZXing; one result per startPreview, as in the library's single scan mode.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Frames go to one daemon decoder thread, and a frame that arrives while another is being decoded
 * is dropped.
 */
public class CodeScanner
{
    private final ExecutorService decoder = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "CodeScanner decoder");
        thread.setDaemon(true);
        return thread;
    });

    private volatile List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.values());
    private boolean autoFocusEnabled = true;
    private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
    private volatile DecodeCallback decodeCallback;
    private volatile ErrorCallback errorCallback;

    private Camera camera;
    private volatile boolean scanning;
    private volatile boolean decoding;

    /**
     * The context and view are ignored, so no camera preview shows in the view, unlike the
     * library, which displays it there.
     */
    public CodeScanner(Context context, CodeScannerView view)
    {
    }

    public List<BarcodeFormat> getFormats()
    {
        return formats;
    }

    public void setFormats(List<BarcodeFormat> formats)
    {
        this.formats = formats;
    }

    public boolean isAutoFocusEnabled()
    {
        return autoFocusEnabled;
    }

    /**
     * Only stored: this stub never applies autofocus settings to the camera, which the library
     * does.
     */
    public void setAutoFocusEnabled(boolean autoFocusEnabled)
    {
        this.autoFocusEnabled = autoFocusEnabled;
    }

    public AutoFocusMode getAutoFocusMode()
    {
        return autoFocusMode;
    }

    public void setAutoFocusMode(AutoFocusMode autoFocusMode)
    {
        this.autoFocusMode = autoFocusMode;
    }

    public DecodeCallback getDecodeCallback()
    {
        return decodeCallback;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback)
    {
        this.decodeCallback = decodeCallback;
    }

    public ErrorCallback getErrorCallback()
    {
        return errorCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback)
    {
        this.errorCallback = errorCallback;
    }

    public void startPreview()
    {
        try
        {
            if (camera == null)
            {
                camera = Camera.open();
                if (camera == null)
                {
                    throw new IllegalStateException("No back-facing camera");
                }
                Camera.Size size = camera.getParameters().getPreviewSize();
                camera.setPreviewCallback((frame, c) -> decode(frame, size.width, size.height));
            }
            camera.startPreview();
            scanning = true;
        }
        catch (RuntimeException e)
        {
            releaseResources();
            ErrorCallback callback = errorCallback;
            if (callback != null)
            {
                callback.onError(e);
            }
        }
    }

    public void releaseResources()
    {
        scanning = false;
        if (camera != null)
        {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void decode(byte[] frame, int width, int height)
    {
        if (!scanning || decoding)
        {
            return;
        }
        decoding = true;
        decoder.execute(() -> {
            try
            {
                MultiFormatReader reader = new MultiFormatReader();
                reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, formats));
                // The whole frame is decoded, where the library decodes only the area of the
                // view's frame.
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                        new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false))));
                DecodeCallback callback = decodeCallback;
                if (scanning && callback != null)
                {
                    scanning = false;
                    callback.onDecoded(result);
                }
            }
            catch (ReaderException e)
            {
                // no code in this frame
            }
            finally
            {
                decoding = false;
            }
        });
    }
}
