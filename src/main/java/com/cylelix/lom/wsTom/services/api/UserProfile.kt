/*
 * Fetches a profile and writes it into the current learner inside a transaction, whichever learner
 * was asked for. It then posts UserProfileUpdatedEvent, so listeners read the data already stored.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.framework.utils.JSONUtils
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.login.UserProfileUpdatedEvent
import com.cylelix.lom.wsTom.RetrofitProvider
import com.cylelix.lom.wsTom.services.retrofit.UserProfileWS
import com.cylelix.lom.wsTom.tools.ModelHelper
import com.cylelix.lom.wsTom.tools.RealmRxHelper

import io.reactivex.Observable
import io.realm.Realm

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object UserProfile : RetrofitService {

    private lateinit var service: UserProfileWS

    /**
     * Stores the profile of a learner (null: the current one) in the current learner and posts
     * UserProfileUpdatedEvent.
     */
    fun refresh(learnerId: String?): Observable<JSONObject> =
        service.profile(learnerId ?: ModelHelper.getLearnerId())
            .compose(RealmRxHelper.consumeResponseToJsonObject(object : RealmRxHelper.TransactionForResponse<JSONObject>() {
                override fun execute(realm: Realm, response: JSONObject) {
                    // The learner is read through the transaction's realm, so the write belongs to
                    // the same transaction.
                    Learner.currentLearner(realm).configureWithMap(JSONUtils.jsonObjectToMap(response), realm)
                }
            }))
            .doOnNext { EventBus.getDefault().post(UserProfileUpdatedEvent()) }

    override fun updateService() {
        // Must run before refresh, since the service is lateinit.
        service = RetrofitProvider.create(UserProfileWS::class.java)
    }
}
