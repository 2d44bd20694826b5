// Stands in for Fresco's com.facebook.imagepipeline.request.ImageRequestBuilder.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder
{
    private final Uri sourceUri;
    private Postprocessor postprocessor;

    private ImageRequestBuilder(Uri sourceUri)
    {
        this.sourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri)
    {
        // Accepts null here; Fresco's builder throws on a null source URI.
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setPostprocessor(Postprocessor postprocessor)
    {
        this.postprocessor = postprocessor;
        return this;
    }

    public ImageRequest build()
    {
        return new ImageRequest(sourceUri, postprocessor);
    }
}
