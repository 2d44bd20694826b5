package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.wsTom.RetrofitProvider
import com.cylelix.lom.wsTom.services.retrofit.UserAvatarWS

object UserAvatar : RetrofitService {

    private lateinit var service: UserAvatarWS

    override fun updateService() {
        service = RetrofitProvider.create(UserAvatarWS::class.java)
    }
}
