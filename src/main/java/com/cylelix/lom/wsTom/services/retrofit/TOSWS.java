package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The learner and its token are given explicitly: while a login waits for the terms, that learner
 * is not the current one yet, and HeaderInterceptor keeps a token the caller set under its
 * AUTH_TOKEN header.
 */
public interface TOSWS
{
    @GET("learners/{learnerId}/tos")
    Observable<JSONObject> checkTOS(@Path("learnerId") String learnerId, @Query("appId") String applicationId,
                                    @Header("X-TOM-AUTH-TOKEN") String authToken);

    @POST("learners/{learnerId}/tos/{version}")
    Observable<JSONObject> acceptTOS(@Path("learnerId") String learnerId, @Path("version") String version,
                                     @Header("X-TOM-AUTH-TOKEN") String authToken);

    @GET("tos")
    Observable<JSONObject> getTOS();
}
