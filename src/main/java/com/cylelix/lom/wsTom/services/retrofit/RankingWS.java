/*
 * Fetches a learner's ranking within one training as raw JSON; both ids are required path
 * segments.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface RankingWS
{
    @GET("learners/{learnerId}/trainings/{trainingId}/ranking")
    Observable<JSONObject> refresh(@Path("learnerId") String learnerId, @Path("trainingId") String trainingId);
}
