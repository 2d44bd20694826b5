/*
 * Declares the Retrofit call that fetches one activity's tag-cloud setup as the server's raw
 * JSONObject answer.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TagCloudWS
{
    /**
     * Retrofit leaves out the liveSessionId query when it is null.
     */
    @GET("trainings/{trainingId}/activities/{activityId}/tag-cloud")
    Observable<JSONObject> getConfiguration(@Path("trainingId") String trainingId, @Path("activityId") String activityId,
                                            @Query("liveSessionId") String liveSessionId);
}
