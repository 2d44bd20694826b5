package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WallWS
{
    @GET("communications/{communicationId}")
    Observable<JSONObject> communication(@Path("communicationId") String communicationId);

    /**
     * The wall, page by page; the learner id (none without login) marks what it has read.
     */
    @GET("communications")
    Call<JSONObject> communications(@Query("learnerId") String learnerId, @Query("page") int page, @Query("pageSize") int pageSize);
}
