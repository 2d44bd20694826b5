/*
 * Fetches a learner's result for one activity of a training as raw JSON; type and sessionId are
 * optional queries that Retrofit drops from the URL when null.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ActivityResultWS
{
    @GET("learners/{learnerId}/trainings/{trainingId}/activities/{activityId}/result")
    Observable<JSONObject> activityResult(@Path("learnerId") String learnerId, @Path("trainingId") String trainingId,
                                          @Path("activityId") String activityId, @Query("type") String type,
                                          @Query("sessionId") String sessionId);
}
