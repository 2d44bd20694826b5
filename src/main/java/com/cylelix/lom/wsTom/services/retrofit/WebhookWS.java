package com.cylelix.lom.wsTom.services.retrofit;

/**
 * The app calls no Webhook web service yet; RetrofitProvider keeps its proxy current.
 */
public interface WebhookWS
{
}
