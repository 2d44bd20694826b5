/*
 * Lists all publishers and sends a contact request as a JSON body, both answered as raw JSON
 * objects.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface PublishersWS
{
    @GET("publishers")
    Observable<JSONObject> refreshAllPublishers();

    @POST("publishers/contact")
    Observable<JSONObject> contactPublisher(@Body JSONObject body);
}
