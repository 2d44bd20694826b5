/*
 * Declares a learner's friend endpoints for adding, removing, listing and searching, all under
 * learners/{learnerId}/friends and answered as raw JSONObject.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FriendsWS
{
    @POST("learners/{learnerId}/friends")
    Observable<JSONObject> addFriend(@Path("learnerId") String learnerId, @Body JSONObject body);

    /**
     * Retrofit's DELETE annotation forbids a body, so the generic HTTP annotation with hasBody is
     * used to send which friend to remove.
     */
    @HTTP(method = "DELETE", path = "learners/{learnerId}/friends", hasBody = true)
    Observable<JSONObject> removeFriend(@Path("learnerId") String learnerId, @Body JSONObject body);

    /**
     * Training and session ids are optional queries, left out of the URL when null.
     */
    @GET("learners/{learnerId}/friends")
    Observable<JSONObject> friendsList(@Path("learnerId") String learnerId, @Query("trainingId") String trainingId,
                                       @Query("sessionId") String sessionId);

    /**
     * The query arrives already encoded by ModelHelper.encode.
     */
    @GET("learners/{learnerId}/friends/search")
    Observable<JSONObject> searchFriend(@Path("learnerId") String learnerId, @Query("trainingId") String trainingId,
                                        @Query(value = "query", encoded = true) String query);
}
