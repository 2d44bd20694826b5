/*
 * Registers an anonymous user for the configured application and stores the returned id on the
 * current learner.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.framework.utils.JSONUtils
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.wsTom.RetrofitProvider
import com.cylelix.lom.wsTom.services.retrofit.AnonymousUserWS
import com.cylelix.lom.wsTom.tools.RealmRxHelper

import io.realm.Realm
import io.reactivex.Observable

import org.json.JSONObject

object AnonymousUser: RetrofitService {

    /**
     * Set only by updateService, which RetrofitProvider calls while building its instance; a
     * request made before that throws for an uninitialized lateinit property.
     */
    private lateinit var service: AnonymousUserWS

    /**
     * The request body holds the single field appId; the learner is updated only when a response
     * is handled by the helper's transaction.
     */
    fun create(): Observable<JSONObject> {
        val jsonObject = JSONUtils.keyValueToJSONObject("appId", AppConfig.sharedInstance().serverApplicationID())
        return service.create(jsonObject)
            .compose(RealmRxHelper.consumeResponseToJsonObject(object : RealmRxHelper.TransactionForResponse<JSONObject>() {
                // optString yields an empty uid if guid is absent, and loginComplete is set to
                // true either way.
                override fun execute(realm: Realm, responseJSON: JSONObject) {
                    val learner = Learner.currentLearner()
                    learner.uid = responseJSON.optString("guid")
                    learner.loginComplete = true
                }
            }))
    }

    override fun updateService() {
        service = RetrofitProvider.create(AnonymousUserWS::class.java)
    }
}
