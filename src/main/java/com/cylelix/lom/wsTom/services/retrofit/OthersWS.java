/*
 * Posts a batch of iab requests as one JSON array and receives a JSON object back.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OthersWS
{
    @POST("iab/requests")
    Observable<JSONObject> uploadIabRequests(@Body JSONArray requests);
}
