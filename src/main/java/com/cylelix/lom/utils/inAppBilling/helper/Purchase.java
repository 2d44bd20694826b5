/*
 * Reads the order id, SKU and purchase token from the store's purchase JSON.
 */
package com.cylelix.lom.utils.inAppBilling.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it (its JSON purchase data).
 */
public class Purchase {

    private final String orderId;
    private final String sku;
    private final String token;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        orderId = json.optString("orderId");
        // productId is required and throws JSONException when missing, while orderId and
        // purchaseToken use optString and yield a default instead.
        sku = json.getString("productId");
        token = json.optString("purchaseToken");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
