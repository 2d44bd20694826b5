/*
 * Creates an anonymous learner on the server by posting a JSON body.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AnonymousUserWS
{
    @POST("learners/anonymous")
    Observable<JSONObject> create(@Body JSONObject body);
}
