/*
 * Uploads a JSON array of events recorded in one session of a training; the training and session
 * are both identified in the path.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SessionsWS
{
    @POST("trainings/{trainingId}/sessions/{sessionId}")
    Observable<JSONObject> upload(@Path("trainingId") String trainingId, @Path("sessionId") String sessionId, @Body JSONArray events);
}
