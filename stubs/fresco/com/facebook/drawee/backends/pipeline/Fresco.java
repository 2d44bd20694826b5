// Stands in for Fresco's com.facebook.drawee.backends.pipeline.Fresco: keeps the pipeline configuration (its OkHttp client) and builds controllers.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

import okhttp3.OkHttpClient;

public class Fresco
{
    private static OkHttpClient okHttpClient;

    public static synchronized void initialize(Context context, ImagePipelineConfig imagePipelineConfig)
    {
        okHttpClient = imagePipelineConfig.getOkHttpClient();
    }

    /** The client of the configuration given to initialize, or a default one before that. */
    public static synchronized OkHttpClient getOkHttpClient()
    {
        if (okHttpClient == null)
        {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder()
    {
        return new PipelineDraweeControllerBuilder();
    }
}
