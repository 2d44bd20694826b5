// Stands in for Fresco's com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory.
package com.facebook.imagepipeline.backends.okhttp3;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

import okhttp3.OkHttpClient;

public class OkHttpImagePipelineConfigFactory
{
    public static ImagePipelineConfig.Builder newBuilder(Context context, OkHttpClient okHttpClient)
    {
        // The context is ignored here; Fresco's factory builds the config from it.
        return new ImagePipelineConfig.Builder(okHttpClient);
    }
}
