/*
 * Sends an avatar. The JPEG bytes are Base64-encoded without line breaks into the avatar field of
 * a JSON body. The service is lateinit, so updateService must have run first.
 */
package com.cylelix.lom.wsTom.services.api

import android.util.Base64

import com.cylelix.lom.wsTom.RetrofitProvider
import com.cylelix.lom.wsTom.services.retrofit.UserAvatarWS

import io.reactivex.Observable

import org.json.JSONObject

object UserAvatar : RetrofitService {

    private lateinit var service: UserAvatarWS

    /**
     * Sends a JPEG picture as the learner's avatar.
     */
    fun update(learnerId: String, jpeg: ByteArray): Observable<JSONObject> =
        service.update(learnerId, JSONObject().put("avatar", Base64.encodeToString(jpeg, Base64.NO_WRAP)))

    override fun updateService() {
        service = RetrofitProvider.create(UserAvatarWS::class.java)
    }
}
