/*
 * Sends a learner's activity result through the ActivityResultWS proxy, which updateService
 * recreates from RetrofitProvider.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.wsTom.RetrofitProvider
import com.cylelix.lom.wsTom.services.retrofit.ActivityResultWS

import io.reactivex.Observable

import org.json.JSONObject

object ActivityResult: RetrofitService {

    private lateinit var service: ActivityResultWS

    /**
     * Learner and sequence fields are read when this method is called, not when the returned
     * Observable is subscribed.
     */
    fun activityResult(sequence: Sequence): Observable<JSONObject> {
        return service.activityResult(
            Learner.currentLearner().uid,
            sequence.training.uid,
            sequence.uid,
            sequence.sequenceType().value,
            sequence.sessionId
        )
    }

    override fun updateService() {
        service = RetrofitProvider.create(ActivityResultWS::class.java)
    }
}
