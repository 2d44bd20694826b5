/*
 * Holds the single Retrofit instance used by the JSONObject-based service objects, and can rebuild
 * it on demand. The instance is built when the object is first accessed and again on each
 * updateRetrofitServer call. Each rebuild reads the scheme and host from AppConfig afresh. It then
 * has every listed service object recreate its proxy through create, because a proxy stays bound
 * to the Retrofit instance that produced it.
 */
package com.cylelix.lom.wsTom

import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.wsTom.services.api.ActivityResult
import com.cylelix.lom.wsTom.services.api.AnonymousUser
import com.cylelix.lom.wsTom.services.api.Authentication
import com.cylelix.lom.wsTom.services.api.Credentials
import com.cylelix.lom.wsTom.services.api.Duels
import com.cylelix.lom.wsTom.services.api.Friends
import com.cylelix.lom.wsTom.services.api.Home
import com.cylelix.lom.wsTom.services.api.LiveSession
import com.cylelix.lom.wsTom.services.api.Others
import com.cylelix.lom.wsTom.services.api.Publishers
import com.cylelix.lom.wsTom.services.api.PushToken
import com.cylelix.lom.wsTom.services.api.Ranking
import com.cylelix.lom.wsTom.services.api.Search
import com.cylelix.lom.wsTom.services.api.Sessions
import com.cylelix.lom.wsTom.services.api.Skills
import com.cylelix.lom.wsTom.services.api.TOS
import com.cylelix.lom.wsTom.services.api.TagCloud
import com.cylelix.lom.wsTom.services.api.Themes
import com.cylelix.lom.wsTom.services.api.Trainings
import com.cylelix.lom.wsTom.services.api.UserAvatar
import com.cylelix.lom.wsTom.services.api.UserProfile
import com.cylelix.lom.wsTom.services.api.Wall
import com.cylelix.lom.wsTom.services.api.Webhook
import com.cylelix.lom.wsTom.tools.JsonObjectConverter
import com.cylelix.lom.wsTom.tools.ObserveOnMainCallAdapterFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.HttpUrl

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object RetrofitProvider {

    /**
     * Assigned by init before any other member can run, so create and get never see it unset.
     */
    private lateinit var retrofitServer: Retrofit

    init {
        updateRetrofitServer()
    }

    /**
     * Order matters: retrofitServer is replaced before the service objects are refreshed, so their
     * create calls bind to the new instance and not the previous one.
     */
    fun updateRetrofitServer() {
        // Retrofit consults call adapter factories in the order they were added, so
        // ObserveOnMainCallAdapterFactory is asked before RxJava2CallAdapterFactory, whose io
        // scheduler makes each call subscribe on a background thread.
        retrofitServer = Retrofit.Builder()
            .client(
                OkHttpProvider.configureForRetrofit(
                    OkHttpProvider.safeOkHttpClientBuilder()))
            .addConverterFactory(JsonObjectConverter())
            .addCallAdapterFactory(ObserveOnMainCallAdapterFactory(AndroidSchedulers.mainThread()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .baseUrl(buildBaseUrl()).build()

        // Update retrofit object in WS classes
        ActivityResult.updateService()
        AnonymousUser.updateService()
        Authentication.updateService()
        Credentials.updateService()
        Duels.updateService()
        Friends.updateService()
        Home.updateService()
        LiveSession.updateService()
        Others.updateService()
        Publishers.updateService()
        PushToken.updateService()
        Ranking.updateService()
        Search.updateService()
        Sessions.updateService()
        Skills.updateService()
        TagCloud.updateService()
        Themes.updateService()
        TOS.updateService()
        Trainings.updateService()
        UserAvatar.updateService()
        UserAvatar.updateService()
        UserProfile.updateService()
        Wall.updateService()
        Webhook.updateService()
    }

    /**
     * Returns a proxy bound to the current instance; later rebuilds do not reach proxies already
     * handed out.
     */
    fun <T> create(clazz: Class<T>): T {
        return retrofitServer.create(clazz)
    }

    fun get(): Retrofit {
        return retrofitServer
    }

    /**
     * The path comes out as /api/v3/: the empty last segment adds the trailing slash Retrofit
     * requires of a base URL with a path, so relative endpoint paths resolve under api/v3 instead
     * of replacing v3.
     */
    private fun buildBaseUrl(): HttpUrl {
        // Read on every rebuild, so scheme and host reflect whatever AppConfig returns at that
        // moment.
        val currentConfig = AppConfig.sharedInstance()
        return HttpUrl.Builder()
            .scheme(currentConfig.serverScheme())
            .host(currentConfig.serverDomainUserData())
            .addPathSegments("api/v3")
            .addPathSegment("")
            .build()
    }

}
