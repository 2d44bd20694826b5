// Stands in for Fresco's com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor: the same iterated box blur, in Java instead of Fresco's native filter.
package com.facebook.imagepipeline.postprocessors;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.Postprocessor;

public class IterativeBoxBlurPostProcessor implements Postprocessor
{
    private final int iterations;
    private final int blurRadius;

    /**
     * No argument check here; Fresco's constructor rejects iterations or blurRadius below 1.
     */
    public IterativeBoxBlurPostProcessor(int iterations, int blurRadius)
    {
        this.iterations = iterations;
        this.blurRadius = blurRadius;
    }

    @Override
    public void process(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] line = new int[Math.max(width, height)];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < iterations; i++)
        {
            for (int y = 0; y < height; y++)
            {
                blur(pixels, y * width, 1, width, line);
            }
            for (int x = 0; x < width; x++)
            {
                blur(pixels, x, width, height, line);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Averages each pixel of one row or column (length pixels, step apart) over the window; edges repeat. */
    private void blur(int[] pixels, int start, int step, int length, int[] out)
    {
        int size = 2 * blurRadius + 1;
        int[] sums = new int[4];
        for (int k = -blurRadius; k <= blurRadius; k++)
        {
            add(sums, pixels[start + clamp(k, length) * step], 1);
        }
        for (int k = 0; k < length; k++)
        {
            out[k] = (sums[0] / size) << 24 | (sums[1] / size) << 16 | (sums[2] / size) << 8 | sums[3] / size;
            add(sums, pixels[start + clamp(k + blurRadius + 1, length) * step], 1);
            add(sums, pixels[start + clamp(k - blurRadius, length) * step], -1);
        }
        for (int k = 0; k < length; k++)
        {
            pixels[start + k * step] = out[k];
        }
    }

    private static void add(int[] sums, int pixel, int sign)
    {
        sums[0] += sign * (pixel >>> 24);
        sums[1] += sign * ((pixel >> 16) & 0xff);
        sums[2] += sign * ((pixel >> 8) & 0xff);
        sums[3] += sign * (pixel & 0xff);
    }

    private static int clamp(int index, int length)
    {
        return Math.max(0, Math.min(length - 1, index));
    }
}
