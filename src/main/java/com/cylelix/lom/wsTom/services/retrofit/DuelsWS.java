/*
 * Declares the duel endpoints: reading a duel, listing an activity's duels, starting one, drawing
 * a random opponent and poking a learner, each answered as raw JSONObject.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DuelsWS
{
    @GET("duels/{duelId}")
    Observable<JSONObject> duelDescription(@Path("duelId") String duelId);

    @GET("learners/{learnerId}/trainings/{trainingId}/activities/{activityId}/duels")
    Observable<JSONObject> refreshDuels(@Path("learnerId") String learnerId, @Path("trainingId") String trainingId,
                                        @Path("activityId") String activityId);

    /**
     * This POST has no body; the duel id in the path is all the server receives.
     */
    @POST("duels/{duelId}/start")
    Observable<JSONObject> startDuel(@Path("duelId") String duelId);

    /**
     * A null sessionId drops the query parameter, while the learner and training ids are required
     * path values.
     */
    @GET("learners/{learnerId}/trainings/{trainingId}/opponent")
    Observable<JSONObject> findRandomOpponent(@Path("learnerId") String learnerId, @Path("trainingId") String trainingId,
                                              @Query("sessionId") String sessionId);

    /**
     * Both learners sit in the path, and any extra data travels in the body.
     */
    @POST("learners/{learnerId}/pokes/{opponentId}")
    Observable<JSONObject> pokeLearner(@Path("learnerId") String learnerId, @Path("opponentId") String opponentId,
                                       @Body JSONObject body);
}
