/*
 * Fetches the skills list as one raw JSON object.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;

public interface SkillsWS
{
    @GET("skills")
    Observable<JSONObject> refresh();
}
