/*
 * Holds the Retrofit proxy for ThemesWS, which updateService sets; no request is exposed here.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.wsTom.RetrofitProvider
import com.cylelix.lom.wsTom.services.retrofit.ThemesWS

object Themes : RetrofitService {

    private lateinit var service: ThemesWS

    override fun updateService() {
        service = RetrofitProvider.create(ThemesWS::class.java)
    }
}
