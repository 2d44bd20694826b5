/*
 * Keeps a WebhookWS client, built by RetrofitProvider and replaced each time updateService is
 * called.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.wsTom.RetrofitProvider
import com.cylelix.lom.wsTom.services.retrofit.WebhookWS

object Webhook : RetrofitService {

    private lateinit var service: WebhookWS

    override fun updateService() {
        service = RetrofitProvider.create(WebhookWS::class.java)
    }
}
