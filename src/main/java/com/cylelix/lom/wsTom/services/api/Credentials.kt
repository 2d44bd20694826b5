/*
 * Forwards password-reset, security-answer and identity-token requests to the CredentialsWS proxy,
 * wrapping text arguments in one-field JSON bodies.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.framework.utils.JSONUtils
import com.cylelix.lom.wsTom.RetrofitProvider
import com.cylelix.lom.wsTom.services.retrofit.CredentialsWS

import io.reactivex.Observable

import org.json.JSONObject

object Credentials: RetrofitService {

    private lateinit var service: CredentialsWS

    fun resetPassword(login: String): Observable<JSONObject> {
        // The body is the single field login.
        val resetPasswordBody = JSONUtils.keyValueToJSONObject("login", login)
        return service.resetPassword(resetPasswordBody)
    }

    /**
     * Only the answer goes in the body; login is handed to the service as its own argument.
     */
    fun answerQuestion(login: String, answer: String): Observable<JSONObject> {
        val answerQuestionBody = JSONUtils.keyValueToJSONObject("answer", answer)
        return service.answerQuestion(login, answerQuestionBody)
    }

    fun identityToken(): Observable<JSONObject> {
        return service.identityToken()
    }

    override fun updateService() {
        service = RetrofitProvider.create(CredentialsWS::class.java)
    }

}
