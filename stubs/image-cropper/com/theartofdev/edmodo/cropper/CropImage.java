// Stands in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImage: picks an image through the system chooser; the crop runs in the stand-in CropImageActivity.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CropImage
{
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_ASPECT_RATIO = "CROP_IMAGE_EXTRA_ASPECT_RATIO";
    static final String CROP_IMAGE_EXTRA_REQUESTED_SIZE = "CROP_IMAGE_EXTRA_REQUESTED_SIZE";
    static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage()
    {
    }

    public static void startPickImageActivity(Activity activity)
    {
        // Offers only pickers for existing images; the library's chooser also offers camera
        // capture.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, null), PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    /**
     * The picked image of a chooser result, null when there is none.
     */
    public static Uri getPickImageResultUri(Context context, Intent data)
    {
        // With no data the library returns its camera capture URI; this stub gives null.
        return data == null ? null : data.getData();
    }

    public static ActivityBuilder activity(Uri uri)
    {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data)
    {
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT));
    }

    public static final class ActivityBuilder
    {
        private final Intent options = new Intent();

        private ActivityBuilder(Uri source)
        {
            options.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY)
        {
            options.putExtra(CROP_IMAGE_EXTRA_ASPECT_RATIO, new int[]{aspectRatioX, aspectRatioY});
            return this;
        }

        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight)
        {
            options.putExtra(CROP_IMAGE_EXTRA_REQUESTED_SIZE, new int[]{reqWidth, reqHeight});
            return this;
        }

        public void start(Activity activity)
        {
            activity.startActivityForResult(new Intent(options).setClass(activity, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult
    {
        private final Uri uri;

        ActivityResult(Uri uri)
        {
            this.uri = uri;
        }

        /**
         * The cropped image, a JPEG file; null when the crop failed.
         */
        public Uri getUri()
        {
            return uri;
        }

        public Exception getError()
        {
            return uri == null ? new IllegalStateException("The image could not be cropped") : null;
        }
    }
}
