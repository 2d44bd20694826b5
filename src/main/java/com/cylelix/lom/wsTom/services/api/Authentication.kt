/*
 * Wraps the authentication endpoints: SAML configuration, login with a caller-built body, SCORM
 * token login and WeChat code login. Apart from authScorm, each call passes its argument straight
 * to the AuthenticationWS proxy.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.framework.utils.JSONUtils
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.wsTom.RetrofitProvider
import com.cylelix.lom.wsTom.services.retrofit.AuthenticationWS

import io.reactivex.Observable

import java.util.HashMap

import org.json.JSONObject

object Authentication: RetrofitService {

    private lateinit var service: AuthenticationWS
    /**
     * Captured once when this object is first used, so a different shared instance returned later
     * is not picked up here.
     */
    private val appConfig = AppConfig.sharedInstance()

    fun getSamlConfig(): Observable<JSONObject> {
        return service.getSamlConfig()
    }

    fun auth(body: JSONObject): Observable<JSONObject> {
        return service.auth(body)
    }

    /**
     * The body is appId plus the given code under the key token.
     */
    fun authScorm(code: String): Observable<JSONObject> {
        val objectComplete = HashMap<String, String>()
        objectComplete["appId"] = appConfig.serverApplicationID()
        objectComplete["token"] = code
        val body = JSONUtils.javaMapToJSONObject(objectComplete)
        return service.authScorm(body)
    }

    fun authWeChat(code: String): Observable<JSONObject> {
        return service.authWeChat(code)
    }

    override fun updateService() {
        service = RetrofitProvider.create(AuthenticationWS::class.java)
    }

}
