// Stands in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeController: the image request a SimpleDraweeView loads.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController implements DraweeController
{
    private final ImageRequest imageRequest;

    PipelineDraweeController(ImageRequest imageRequest)
    {
        this.imageRequest = imageRequest;
    }

    public ImageRequest getImageRequest()
    {
        return imageRequest;
    }
}
