/*
 * Declares the Retrofit call that reads one learner's profile.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface UserProfileWS
{
    @GET("learners/{learnerId}/profile")
    Observable<JSONObject> profile(@Path("learnerId") String learnerId);
}
