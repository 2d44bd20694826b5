// Stands in for Google Play Billing Library 3 (com.android.billingclient:billing, not on Maven Central).
package com.android.billingclient.api;

public interface BillingClientStateListener
{
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
