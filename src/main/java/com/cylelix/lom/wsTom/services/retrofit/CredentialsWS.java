/*
 * Covers password reset, answering a question for a login and fetching an identity token.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CredentialsWS
{
    @POST("credentials/reset")
    Observable<JSONObject> resetPassword(@Body JSONObject body);

    /**
     * Retrofit URL-encodes the login as a path segment, so special characters in it cannot break
     * the path.
     */
    @POST("credentials/{login}/answer")
    Observable<JSONObject> answerQuestion(@Path("login") String login, @Body JSONObject body);

    @GET("credentials/identity-token")
    Observable<JSONObject> identityToken();
}
