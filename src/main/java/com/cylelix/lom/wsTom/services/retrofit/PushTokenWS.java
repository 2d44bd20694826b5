/*
 * Registers a device token for a learner and removes a device registration.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PushTokenWS
{
    @POST("learners/{learnerId}/devices")
    Observable<JSONObject> sendToken(@Path("learnerId") String learnerId, @Body JSONObject body);

    /**
     * The parameters come in the opposite order from the path, which does not matter because
     * Retrofit binds each one by its Path name.
     */
    @DELETE("learners/{learnerId}/devices/{device}")
    Observable<JSONObject> unsubscribeUser(@Path("device") String device, @Path("learnerId") String learnerId);
}
