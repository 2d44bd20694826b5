// Stands in for Fresco's com.facebook.imagepipeline.request.ImageRequest: a source URI and an optional postprocessor.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest
{
    private final Uri sourceUri;
    private final Postprocessor postprocessor;

    ImageRequest(Uri sourceUri, Postprocessor postprocessor)
    {
        this.sourceUri = sourceUri;
        this.postprocessor = postprocessor;
    }

    public Uri getSourceUri()
    {
        return sourceUri;
    }

    public Postprocessor getPostprocessor()
    {
        return postprocessor;
    }
}
