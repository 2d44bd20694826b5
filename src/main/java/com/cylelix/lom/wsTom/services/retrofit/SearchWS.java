/*
 * Searches with a query string and a page number, with the learner id as an optional query
 * parameter.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchWS
{
    @GET("search")
    Observable<JSONObject> search(@Query("query") String query, @Query("learnerId") String learnerId, @Query("page") int page);
}
