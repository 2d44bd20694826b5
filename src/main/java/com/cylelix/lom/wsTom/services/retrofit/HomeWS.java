/*
 * Fetches the home screen's featured content and plugins in two forms each: an Observable for
 * reactive callers and a Call whose execute blocks the thread that runs it.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A null learner id leaves the query parameter out.
 */
public interface HomeWS
{
    @GET("home/featured")
    Observable<JSONObject> refreshFeatured(@Query("learnerId") String learnerId);

    @GET("home/featured")
    Call<JSONObject> refreshFeaturedSynchronous(@Query("learnerId") String learnerId);

    @GET("home/plugins")
    Observable<JSONObject> refreshPlugins(@Query("learnerId") String learnerId);

    @GET("home/plugins")
    Call<JSONObject> refreshPluginsSynchronous(@Query("learnerId") String learnerId);
}
