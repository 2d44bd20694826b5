// Stands in for Google Play Billing Library 3 (com.android.billingclient:billing, not on Maven Central).
// The stand-in store lists every requested product and never takes payment: purchases fail and
// nothing is owned. Only code in this package can set paid, and none does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps owned purchases in one static list shared by all clients and calls every listener
 * synchronously on the caller's thread, where the real library answers asynchronously on the main
 * thread.
 */
public class BillingClient
{
    public static final class SkuType
    {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode
    {
        public static final int OK = 0;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int ERROR = 6;
    }

    /** When set, purchases go through and are owned afterwards. */
    static boolean paid;
    static final List<Purchase> ownedPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener)
    {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    public boolean isReady()
    {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener)
    {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection()
    {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener)
    {
        if (!ready)
        {
            responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus)
        {
            // Any SKU id is listed at one fixed price, where the real library lists only SKUs the
            // store knows.
            details.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + params.type + "\",\"title\":\"" + sku
                    + "\",\"price\":\"0,99 €\",\"price_amount_micros\":990000,\"price_currency_code\":\"EUR\"}"));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /**
     * The flow opens; its outcome reaches the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        if (!paid)
        {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR, "payment declined"), null);
        }
        else
        {
            String sku = params.skuDetails.getSku();
            Purchase purchase = new Purchase("{\"orderId\":\"GPA.0000-" + (ownedPurchases.size() + 1) + "\",\"productId\":\"" + sku
                    + "\",\"purchaseToken\":\"token-" + sku + "\",\"purchaseTime\":" + System.currentTimeMillis() + "}", "");
            ownedPurchases.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType)
    {
        return new Purchase.PurchasesResult(new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, ""),
                new ArrayList<>(ownedPurchases));
    }

    public static final class Builder
    {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases()
        {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            this.listener = listener;
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(listener);
        }
    }
}
