/*
 * Issues duel requests for the current learner: describing and starting a duel by id, refreshing a
 * sequence's duels, finding a random opponent and poking one. The learner uid and sequence fields
 * are read when each method is called and passed to the DuelsWS proxy.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.framework.utils.JSONUtils
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.wsTom.RetrofitProvider
import com.cylelix.lom.wsTom.services.retrofit.DuelsWS

import io.reactivex.Observable

import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.json.JSONObject

object Duels: RetrofitService {

    private lateinit var service: DuelsWS

    fun duelDescription(duelID: String): Observable<JSONObject> {
        return service.duelDescription(duelID)
    }

    /**
     * Identifies the activity by sequence uid, whereas findRandomOpponent passes the session id in
     * that place.
     */
    fun refreshDuels(sequence: Sequence): Observable<JSONObject> {
        return service.refreshDuels(
            Learner.currentLearner().uid,
            sequence.training.uid,
            sequence.uid
        )
    }

    fun startDuel(duelID: String): Observable<JSONObject> {
        return service.startDuel(duelID)
    }

    /**
     * If no response arrives within 10 seconds, the Observable fails with a TimeoutException
     * instead of waiting on the network.
     */
    fun findRandomOpponent(sequence: Sequence): Observable<JSONObject> {
        return service.findRandomOpponent(
            Learner.currentLearner().uid,
            sequence.training.uid,
            sequence.sessionId
        )
            .timeout(10, TimeUnit.SECONDS)
    }

    /**
     * The body is trainingId plus activityId, where activityId is the sequence uid.
     */
    fun pokeLearner(opponentLearnerId: String, sequence: Sequence): Observable<JSONObject> {
        val params = HashMap<String, String>()
        params["trainingId"] = sequence.training.uid
        params["activityId"] = sequence.uid
        val body = JSONUtils.javaMapToJSONObject(params)
        return service.pokeLearner(Learner.currentLearner().uid, opponentLearnerId, body)
    }

    override fun updateService() {
        service = RetrofitProvider.create(DuelsWS::class.java)
    }

}
