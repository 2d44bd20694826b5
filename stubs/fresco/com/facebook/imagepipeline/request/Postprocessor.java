// Stands in for Fresco's com.facebook.imagepipeline.request.Postprocessor: works in place on a mutable copy of the decoded bitmap.
package com.facebook.imagepipeline.request;

import android.graphics.Bitmap;

public interface Postprocessor
{
    void process(Bitmap bitmap);
}
