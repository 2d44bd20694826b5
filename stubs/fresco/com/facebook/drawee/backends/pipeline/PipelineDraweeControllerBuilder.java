// Stands in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder
{
    private ImageRequest imageRequest;

    PipelineDraweeControllerBuilder()
    {
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest)
    {
        this.imageRequest = imageRequest;
        return this;
    }

    /** Fresco reuses the old controller's resources; here each controller loads afresh. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController)
    {
        return this;
    }

    public PipelineDraweeController build()
    {
        return new PipelineDraweeController(imageRequest);
    }
}
