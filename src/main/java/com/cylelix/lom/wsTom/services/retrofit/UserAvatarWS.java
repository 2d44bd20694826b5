/*
 * Declares the Retrofit call that uploads a learner's new avatar picture.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The JSONObject body goes out as JSON text.
 */
public interface UserAvatarWS
{
    /**
     * Body {"avatar": the picture, a base64 JPEG}.
     */
    @POST("learners/{learnerId}/avatar")
    Observable<JSONObject> update(@Path("learnerId") String learnerId, @Body JSONObject body);
}
