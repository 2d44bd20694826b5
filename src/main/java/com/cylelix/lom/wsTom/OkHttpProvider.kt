package com.cylelix.lom.wsTom

import com.cylelix.lom.wsTom.okhttpInterceptors.DisconnectUserInterceptor
import com.cylelix.lom.wsTom.okhttpInterceptors.HeaderInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

/**
 * The HTTP clients of the app: Retrofit's signs every request (HeaderInterceptor) and turns a
 * refused session into a SessionExpiredEvent (DisconnectUserInterceptor); Fresco's only loads
 * images.
 */
object OkHttpProvider {

    private const val TIMEOUT_SECONDS = 30L

    fun safeOkHttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }

    fun configureForRetrofit(builder: OkHttpClient.Builder): OkHttpClient {
        // The watcher sits inside the header interceptor, so it sees the signed request.
        return builder
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(DisconnectUserInterceptor())
            .build()
    }

    fun configureForFresco(builder: OkHttpClient.Builder): OkHttpClient {
        return builder.build()
    }
}
