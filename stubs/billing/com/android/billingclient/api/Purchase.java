// Stands in for Google Play Billing Library 3 (com.android.billingclient:billing, not on Maven Central).
package com.android.billingclient.api;

import java.util.List;

public class Purchase
{
    private final String originalJson;

    public Purchase(String jsonPurchaseInfo, String signature)
    {
        // Unlike the library, the JSON isn't parsed here and the signature is dropped.
        originalJson = jsonPurchaseInfo;
    }

    public String getOriginalJson()
    {
        return originalJson;
    }

    public static class PurchasesResult
    {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases)
        {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public int getResponseCode()
        {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList()
        {
            return purchases;
        }
    }
}
