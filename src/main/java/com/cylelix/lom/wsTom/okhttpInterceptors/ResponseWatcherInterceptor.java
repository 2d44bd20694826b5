package com.cylelix.lom.wsTom.okhttpInterceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Lets a subclass look at every response. The subclass gets a copy whose body it may read: the
 * response passed on keeps its own body for the caller.
 */
public abstract class ResponseWatcherInterceptor implements Interceptor
{
    private static final long WATCHED_BODY_MAX_BYTES = 1024 * 1024;

    abstract void watch(Response response);

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Response response = chain.proceed(chain.request());
        watch(response.newBuilder().body(response.peekBody(WATCHED_BODY_MAX_BYTES)).build());
        return response;
    }
}
