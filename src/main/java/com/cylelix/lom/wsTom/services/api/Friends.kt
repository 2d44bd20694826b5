/*
 * Wraps the friend endpoints of FriendsWS for the current learner, each call passing
 * Learner.currentLearner().uid as the owner. addFriend and removeFriend send small JSON bodies,
 * while friendsList and searchFriend take their training, and for the list also the session, from
 * a Sequence. Every call returns the service's Observable unchanged.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.framework.utils.JSONUtils
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.wsTom.RetrofitProvider
import com.cylelix.lom.wsTom.services.retrofit.FriendsWS
import com.cylelix.lom.wsTom.tools.ModelHelper
import io.reactivex.Observable
import org.json.JSONObject

object Friends : RetrofitService {
    /**
     * Kotlin lateinit: updateService must run before any other method, or reading this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: FriendsWS

    fun addFriend(trainingId: String, friendLogin: String): Observable<JSONObject> {
        val map = HashMap<String, String>()
        map["login"] = friendLogin
        // Both values go into one map so JSONUtils turns them into a single body with "login" and
        // "trainingId" keys.
        map["trainingId"] = trainingId

        val body = JSONUtils.javaMapToJSONObject(map)
        return service.addFriend(Learner.currentLearner().uid, body)
    }

    fun removeFriend(friendID: String): Observable<JSONObject> {
        val body = JSONUtils.keyValueToJSONObject("friendId", friendID)
        return service.removeFriend(Learner.currentLearner().uid, body)
    }

    fun friendsList(sequence: Sequence): Observable<JSONObject> {
        return service.friendsList(Learner.currentLearner().uid, sequence.training.uid, sequence.sessionId)
    }

    fun searchFriend(search: String, sequence: Sequence): Observable<JSONObject> {
        // The raw search text is passed through ModelHelper.encode before it reaches the service.
        return service.searchFriend(Learner.currentLearner().uid, sequence.training.uid, ModelHelper.encode(search))
    }

    /**
     * Called again, this rebuilds the service from RetrofitProvider, so later calls use the new
     * instance.
     */
    override fun updateService() {
        service = RetrofitProvider.create(FriendsWS::class.java)
    }
}
