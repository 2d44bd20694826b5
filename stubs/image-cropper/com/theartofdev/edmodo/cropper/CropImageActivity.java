// Stands in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageActivity: no cropping window; crops the image's centre to the asked aspect ratio, scales it to the asked size and returns it as a JPEG file.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Uri result = null;
        try
        {
            result = crop(getIntent());
        }
        catch (Exception e)
        {
            // An unreadable image gives a result without URI.
        }
        setResult(result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result));
        finish();
    }

    private Uri crop(Intent intent) throws Exception
    {
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE)))
        {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null)
        {
            return null;
        }
        int[] ratio = intent.getIntArrayExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO);
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratio != null)
        {
            width = Math.min(source.getWidth(), source.getHeight() * ratio[0] / ratio[1]);
            height = width * ratio[1] / ratio[0];
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        int[] size = intent.getIntArrayExtra(CropImage.CROP_IMAGE_EXTRA_REQUESTED_SIZE);
        if (size != null)
        {
            // Stretches to exactly this size, up or down; the library's default only shrinks to
            // fit inside it.
            cropped = Bitmap.createScaledBitmap(cropped, size[0], size[1], true);
        }
        // One fixed file, so each crop overwrites the last; the library writes a new temporary
        // file.
        File file = new File(getCacheDir(), "cropped.jpg");
        try (OutputStream out = new FileOutputStream(file))
        {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
