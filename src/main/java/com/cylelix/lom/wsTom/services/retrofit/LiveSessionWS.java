/*
 * Registers a learner for a training's live sessions and checks an activity within one live
 * session, both answered as raw JSONObject.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LiveSessionWS
{
    @POST("trainings/{trainingId}/live-sessions/register")
    Observable<JSONObject> registerLearner(@Path("trainingId") String trainingId, @Body JSONObject body);

    /**
     * All three ids are path segments, and Retrofit rejects the call if any of them is null.
     */
    @GET("trainings/{trainingId}/live-sessions/{liveSessionId}/activities/{activityId}")
    Observable<JSONObject> checkOpenedActivity(@Path("trainingId") String trainingId, @Path("liveSessionId") String liveSessionId,
                                               @Path("activityId") String activityId);
}
