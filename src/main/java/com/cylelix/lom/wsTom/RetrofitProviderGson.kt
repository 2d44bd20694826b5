/*
 * Keeps a second Retrofit instance that converts bodies with Gson instead of JSONObject, and
 * serves only the Social service object. It uses the same client setup, call adapter order and
 * base URL as RetrofitProvider, but it rebuilds on its own. Calling one provider's
 * updateRetrofitServer leaves the other holding the URL it built earlier.
 */
package com.cylelix.lom.wsTom

import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.wsTom.services.api.Social
import com.cylelix.lom.wsTom.tools.ObserveOnMainCallAdapterFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.HttpUrl

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitProviderGson {

    private lateinit var retrofitServer: Retrofit

    init {
        updateRetrofitServer()
    }

    /**
     * As in RetrofitProvider, the instance is replaced first and Social is refreshed after, so
     * Social's proxy binds to the new one.
     */
    fun updateRetrofitServer() {
        retrofitServer = Retrofit.Builder()
            .client(
                OkHttpProvider.configureForRetrofit(
                    OkHttpProvider.safeOkHttpClientBuilder()))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(ObserveOnMainCallAdapterFactory(AndroidSchedulers.mainThread()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .baseUrl(buildBaseUrl()).build()

        // Update retrofit object in WS classes
        Social.updateService()
    }

    fun <T> create(clazz: Class<T>): T {
        return retrofitServer.create(clazz)
    }

    fun get(): Retrofit {
        return retrofitServer
    }

    /**
     * Same /api/v3/ path with a trailing slash as RetrofitProvider.
     */
    private fun buildBaseUrl(): HttpUrl {
        val currentConfig = AppConfig.sharedInstance()
        return HttpUrl.Builder()
            .scheme(currentConfig.serverScheme())
            .host(currentConfig.serverDomainUserData())
            .addPathSegments("api/v3")
            .addPathSegment("")
            .build()
    }

}
