// Stands in for Fresco's com.facebook.imagepipeline.core.ImagePipelineConfig: carries the OkHttp client that loads http(s) images.
package com.facebook.imagepipeline.core;

import okhttp3.OkHttpClient;

public class ImagePipelineConfig
{
    private final OkHttpClient okHttpClient;

    private ImagePipelineConfig(OkHttpClient okHttpClient)
    {
        this.okHttpClient = okHttpClient;
    }

    public OkHttpClient getOkHttpClient()
    {
        return okHttpClient;
    }

    public static class Builder
    {
        private final OkHttpClient okHttpClient;

        /**
         * Fresco's Builder has no public constructor; here it holds only the client.
         */
        public Builder(OkHttpClient okHttpClient)
        {
            this.okHttpClient = okHttpClient;
        }

        public ImagePipelineConfig build()
        {
            return new ImagePipelineConfig(okHttpClient);
        }
    }
}
