/*
 * Declares the Retrofit calls for trainings, their content, registration and a learner's progress.
 * Each returns an Observable that emits the server's whole JSONObject answer, meta included, and
 * the response part is unwrapped later.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TrainingsWS
{
    /**
     * The trainings a learner (registered or guest) may see.
     */
    @GET("learners/{learnerId}/trainings")
    Observable<JSONObject> learnerTrainings(@Path("learnerId") String learnerId);

    /**
     * The public trainings, for applications without login.
     */
    @GET("trainings")
    Observable<JSONObject> trainings();

    /**
     * Retrofit percent-encodes path values, so an id containing a slash still fills a single
     * segment.
     */
    @GET("trainings/{trainingId}")
    Observable<JSONObject> training(@Path("trainingId") String trainingId);

    @GET("trainings/{trainingId}/configuration")
    Observable<JSONObject> configuration(@Path("trainingId") String trainingId);

    /**
     * A null learnerId leaves out the query parameter, because Retrofit omits null query values.
     */
    @GET("trainings/{trainingId}/summary")
    Observable<JSONObject> summary(@Path("trainingId") String trainingId, @Query("learnerId") String learnerId);

    /**
     * The JSONObject body is sent as its JSON text by JsonObjectConverter.
     */
    @POST("learners/{learnerId}/trainings/register")
    Observable<JSONObject> register(@Path("learnerId") String learnerId, @Body JSONObject body);

    @GET("trainings/{trainingId}/update")
    Observable<JSONObject> updateInformation(@Path("trainingId") String trainingId, @Query("language") String languageCode);

    @GET("trainings/{trainingId}/content")
    Observable<JSONObject> content(@Path("trainingId") String trainingId, @Query("language") String languageCode);

    /**
     * Both ids fill path segments, and Retrofit rejects a null path value, so neither may be null.
     */
    @GET("learners/{learnerId}/trainings/{trainingId}/progress")
    Observable<JSONObject> progress(@Path("learnerId") String learnerId, @Path("trainingId") String trainingId);
}
