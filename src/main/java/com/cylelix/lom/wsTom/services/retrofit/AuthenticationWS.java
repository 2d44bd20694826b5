/*
 * Declares the sign-in endpoints: reading the SAML configuration and authenticating with a JSON
 * body, a SCORM JSON body or a WeChat code, all answered as raw JSONObject.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path starts with device/auth: DisconnectUserInterceptor never turns their 401 into a
 * session expiration.
 */
public interface AuthenticationWS
{
    @GET("device/auth/saml")
    Observable<JSONObject> getSamlConfig();

    @POST("device/auth")
    Observable<JSONObject> auth(@Body JSONObject body);

    @POST("device/auth/scorm")
    Observable<JSONObject> authScorm(@Body JSONObject body);

    /**
     * The WeChat code is sent in the query string, not in a body.
     */
    @POST("device/auth/wechat")
    Observable<JSONObject> authWeChat(@Query("code") String code);
}
